/*
 * Fixed text of three kinds. The first is sentences such as error, success and confirmation
 * messages. The second is identifier strings naming activities and fragments, and the third is
 * short lowercase keys for home page data and banner types. Kotlin's == on strings is
 * case-sensitive, so the keys' exact case matters whenever they are compared.
 */
package com.seltevex.order.utils.constants

object StringConstants {
    const val noDataAvailable = "No data available."
    const val noOrdersYet = "No orders yet."
    const val defaultError = "Something went wrong."
    const val errorInServer = "Error in Server"
    const val dbEmptyError = "Could not fetch data."
    const val no_netwoek_error = "Turn on data or use Wi-Fi to complete this action."
    const val slowWifiError = "Poor connection, please check your internet connection and try again."
    const val sessionExpired = "Session Expired! Please login to continue."
    const val noDataFound = "No data found."

    const val cart_is_empty = "Cart is empty"
    const val cart_is_unavailable = "Cart is not available"

    const val logout_alert_msg = "Are you sure you want to logout?"
    const val exit_alert_msg = "Are you sure you want to exit?"

    const val passwordChangeSuccess = "Password Changed Successfully."
    const val logoutSuccessful = "Logged Out Successfully."
    const val deliveryAddressDeleteSuccess = "Delivery Address Deleted successfully"

    /**
     * Unlike the sentences around it, the value is an identifier-style string equal to its name.
     */
    const val errorFetchingCategory = "errorFetchingCategory"
    const val productNotFound = "Product was not found"
    const val outOfStock = "Out Of Stock"
    const val formSubmitSuccess = "Your form has been submitted successfully."

    const val error_fetching_outlets = "Couldn't fetch outlets."
    const val qrScanSuccess = "Voucher QR scan successful."


    const val addToCartSuccess = "Added to cart successfully."
    const val cartUpdateSuccess = "Cart update successful."
    const val deleteCartProductSuccess = "Cart product deleted successfully."

    /**
     * A label rather than a sentence, with no trailing period.
     */
    const val defaultPaymentMethod = "Cash On Delivery"


    const val closestLocationApiError = "Closest location api error."

    const val warehouseInactiveError = "Your cart is in different warehouse."
    const val warehouseChange = "warehouse change"


    const val catering = "Catering"
    const val mealBox = "Meal Box"


    /**
     * Each activity value is a class-style name, e.g. SubcategoryActivity for subcatActivity.
     * brandsActivity here differs from LogConstants.brandsActivity, which holds Brands.
     */
    const val mainActivity = "MainActivity"
    const val orderActivity = "OrderActivity"
    const val notificationActivity = "NotificationActivity"
    const val brandsActivity = "BrandsActivity"
    const val subcatActivity = "SubcategoryActivity"
    const val searchActivity = "SearchActivity"
    const val seeAllActivity = "SeeAllActivity"


    //fragments
    const val home = "home"
    const val favFragment = "favFragment"


    //home page api keys
    const val category = "category"
    const val products = "products"
    const val offer = "offer"
    const val dynamicFragment = "dynamicFragment"
    /**
     * notifBody and notifDate hold the same strings as the CategoryConstants constants of those
     * names.
     */
    const val notifBody = "notifBody"
    const val notifDate = "notifDate"
    const val loyaltyBody = "loyaltyBody"
    const val loyaltyDate = "loyaltyDate"
    const val loyaltyType = "loyaltyType"
    const val loyaltyTotalPts = "loyaltyTotalPts"


    const val mainActivityAppRestart = "mainActivityAppRestart"


    const val bannerTypePopup = "popup"


    const val favDeleteSuccess = "Favorite removed successfully"

    //BANNER TYPE
    const val first = "first"
    const val mid = "mid"
    const val last = "last"
    const val none = "none"
    const val website = "website"
    const val product = "product"
}
