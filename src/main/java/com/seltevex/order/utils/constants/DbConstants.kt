/*
 * Names a local database and its tables as plain strings.
 */
package com.seltevex.order.utils.constants

object DbConstants {
    const val dbName = "dalle"

    //tables
    const val tableSiteConfigs = "tableSiteConfigs"
    const val tableCartResponse = "tableCartResponse"
    const val tableCategory = "tableCategory"
    const val tableFavorites = "tableFavorites"
    const val tableOffers = "tableOffers"
    const val tablePaymentMethodResponse = "tablePaymentMethodResponse"
    const val tableHomeReArranged = "tableHomeReArranged"
    const val tableDeliveryAddressResponse = "tableDeliveryAddressResponse"

    const val tableOrderHistoryResponse = "tableOrderHistoryResponse"
    const val tableProducts = "tableProducts"
    const val tableFeedbackResponse = "tableFeedbackResponse"

    const val tableSignUpResponse = "tableSignUpResponse"
    const val tableLoginResponse = "tableLoginResponse"
}
