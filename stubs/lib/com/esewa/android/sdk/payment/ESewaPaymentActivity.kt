// Stand-in for the eSewa Android SDK's ESewaPaymentActivity (com.esewa.android.sdk.payment), which
// no package registry here serves. It takes no payment: it finishes at once with RESULT_CANCELED,
// unless a test has set ESewaPayment.testResult.
package com.esewa.android.sdk.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.json.JSONObject

class ESewaPaymentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val referenceId = ESewaPayment.testResult
        if (referenceId == null) {
            setResult(RESULT_CANCELED)
        } else {
            // Same shape as the SDK's proof of payment: productId, totalAmount and the reference id.
            val payment = intent?.getSerializableExtra(EXTRA_PAYMENT) as? ESewaPayment
            val confirmation = JSONObject()
                .put("productId", payment?.productId ?: "")
                .put("totalAmount", payment?.amount ?: "")
                .put("transactionDetails", JSONObject().put("referenceId", referenceId))
            setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_MESSAGE, confirmation.toString()))
        }
        finish()
    }

    companion object {
        const val EXTRA_PAYMENT = "com.esewa.android.sdk.payment"
        const val EXTRA_RESULT_MESSAGE = "com.esewa.android.sdk.paymentConfirmation"
    }
}
