// Stand-in for the eSewa Android SDK's ESewaConfiguration (com.esewa.android.sdk.payment), which
// no package registry here serves. Only the members the app calls; it just holds the values.
// Parameters are nullable, as the SDK's Java methods take platform types.
package com.esewa.android.sdk.payment

import java.io.Serializable

/** Merchant credentials and environment, passed to ESewaPaymentActivity as an intent extra. */
class ESewaConfiguration : Serializable {

    var clientId: String? = null
        private set
    var secretKey: String? = null
        private set
    var environment: String? = null
        private set

    fun clientId(clientId: String?): ESewaConfiguration = apply { this.clientId = clientId }

    fun secretKey(secretKey: String?): ESewaConfiguration = apply { this.secretKey = secretKey }

    fun environment(environment: String?): ESewaConfiguration = apply { this.environment = environment }
}
