// Stand-in for the Khalti checkout SDK's KhaltiCheckOut (com.khalti.checkout.helper), which no
// package registry here serves. It takes no payment: show() reports a cancelled checkout to the
// listener's onError, unless a test has set KhaltiCheckOut.testSucceed.
package com.khalti.checkout.helper

import android.content.Context

class KhaltiCheckOut(private val context: Context, private val config: Config) {

    fun show() {
        if (testSucceed) {
            // Same keys as the SDK's success data, which the app reads back.
            config.onCheckOutListener.onSuccess(
                mapOf(
                    "product_identity" to config.productId,
                    "amount" to config.amount,
                    "token" to "test-${config.productId}"
                )
            )
        } else {
            config.onCheckOutListener.onError("cancel", mapOf("message" to "Payment cancelled"))
        }
    }

    companion object {
        /** Billing stays unpaid unless a test sets this to make show() succeed. */
        @JvmStatic
        var testSucceed: Boolean = false
    }
}
