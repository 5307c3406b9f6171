// Stand-in for the eSewa Android SDK's ESewaPayment (com.esewa.android.sdk.payment), which no
// package registry here serves. Only the members the app calls, plus a hook that only tests set.
package com.esewa.android.sdk.payment

import java.io.Serializable

/** The product and amount to pay, passed to ESewaPaymentActivity as an intent extra. */
class ESewaPayment(
    val amount: String,
    val productName: String,
    val productId: String?,
    val callbackUrl: String
) : Serializable {

    companion object {
        /**
         * Billing stays unpaid: while this is null (always, outside tests) ESewaPaymentActivity
         * answers RESULT_CANCELED. A test may set a reference id to make it answer RESULT_OK with
         * a payment confirmation carrying that id.
         */
        @JvmStatic
        var testResult: String? = null
    }
}
