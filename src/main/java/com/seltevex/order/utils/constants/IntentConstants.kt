/*
 * Seven integer codes between 1221 and 5990, all distinct, so one when expression can tell each
 * apart.
 */
package com.seltevex.order.utils.constants

object IntentConstants {
    const val editProfileIntentConstant = 2999
    const val mapIntentConstant: Int = 3999
    const val orderIntentConstant: Int = 1999
    const val loadingIntentConstant: Int = 4999

    const val qrScanIntentConstant: Int = 5990

    const val requestCodePayment = 1500

    const val cartIntentConstant = 1221
}
