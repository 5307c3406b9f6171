// Stand-in for the Khalti checkout SDK's Config (com.khalti.checkout.helper), which no package
// registry here serves. Only the members the app calls; it just holds the values.
package com.khalti.checkout.helper

class Config private constructor(
    val publicKey: String,
    val productId: String,
    val productName: String,
    val amount: Long,
    val onCheckOutListener: OnCheckOutListener,
    val paymentPreferences: List<PaymentPreference>
) {

    class Builder(
        private val publicKey: String,
        private val productId: String,
        private val productName: String,
        private val amount: Long,
        private val onCheckOutListener: OnCheckOutListener
    ) {
        private var paymentPreferences: List<PaymentPreference> = emptyList()

        fun paymentPreferences(paymentPreferences: List<PaymentPreference>): Builder =
            apply { this.paymentPreferences = paymentPreferences }

        fun build(): Config =
            Config(publicKey, productId, productName, amount, onCheckOutListener, paymentPreferences)
    }
}
