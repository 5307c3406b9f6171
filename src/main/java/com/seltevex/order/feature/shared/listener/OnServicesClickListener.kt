/*
 * Callback passing only a type string to the implementer, nothing else.
 */
package com.seltevex.order.feature.shared.listener

interface OnServicesClickListener {
    fun onServiceClick(type: String)
}
