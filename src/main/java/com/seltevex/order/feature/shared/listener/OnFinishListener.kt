/*
 * Generic result callback: onSuccess gets a T value, onFailure a message.
 */
package com.seltevex.order.feature.shared.listener

interface OnFinishListener<T> {
    fun onSuccess(t: T)
    fun onFailure(message: String)
}
