/*
 * Swallows errors from the closing-message request and leaves the view unchanged.
 */
package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

internal object ClosingMsgErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
