/*
 * Preference keys, each value equal to its constant name, plus PREF_FILE_NAME for the preference
 * file.
 */
package com.seltevex.order.utils.constants

object PreferenceConstants {
    const val warehouseId = "warehouseId"
    const val warehouseTitle = "warehouseTitle"
    /**
     * Shares its text with the package prefix com.seltevex.order.
     */
    const val PREF_FILE_NAME = "com.seltevex.order"
    const val isLoggedIn = "isLoggedIn"
    const val isProfileSaved = "isProfileSaved"
    const val isFirstLaunch = "isFirstLaunch"
    const val cartItemCount = "cartItemCount"
    /**
     * cartNumber here is cartNumber, while ApiConstants.cartNumber is Cart-Number. Only the object
     * prefix tells them apart in code.
     */
    const val cartNumber = "cartNumber"
    const val userId = "userId"
    const val fcmToken = "fcmToken"
    const val saveWarehouseCount = "saveWarehouseCount"
    const val allWarehouseInactive = "allWarehouseInactive"
    const val toReloadApp = "toReloadApp"


    const val toGetFeedbackFromApi = "toGetFeedbackFromApi"


    const val toFlushCart = "toFlushCart"
    const val toFlushWarehouseId = "toFlushWarehouseId"


    const val toShowPopupBanner = "toShowPopupBanner"
}
