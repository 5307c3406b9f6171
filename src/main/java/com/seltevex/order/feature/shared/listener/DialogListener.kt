/*
 * Callback with one no-argument method and no value returned.
 */
package com.seltevex.order.feature.shared.listener

interface DialogListener {
    fun onOkClicked()
}
