/*
 * Callback exposing one no-argument method and no return value.
 */
package com.seltevex.order.feature.shared.listener

interface OnCancelClick {
    fun onCancelCLicked()
}
