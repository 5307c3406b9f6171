/*
 * Callback with one no-argument method and nothing returned to callers.
 */
package com.seltevex.order.feature.shared.listener

interface ViewAllClickListener {
    fun onViewAllClicked()
}
