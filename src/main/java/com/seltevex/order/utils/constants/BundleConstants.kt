/*
 * Plain string keys, grouped loosely by screen. Every value is spelled exactly like its constant's
 * name, so the constant name alone tells a reader the stored key. Because they are const val, the
 * strings are inlined at each use site at compile time.
 */
package com.seltevex.order.utils.constants

object BundleConstants {
    const val productId = "productId"
    /**
     * The strings categoryId, brandId, lat, lng and slug also exist in ApiConstants as separate
     * constants, so editing one object's value leaves the other unchanged.
     */
    const val categoryId = "categoryId"
    const val categoryTitle = "categoryTitle"
    const val appCategory = "appCategory"
    const val appCategoryTitle = "appCategoryTitle"
    const val brandId = "brandId"
    const val brandTitle = "brandTitle"
    const val fromList = "fromList"


    const val finishLoadingAcitivty = "finishLoadingAcitivty"

    const val profileResponse = "profileResponse"
    const val availableLoyaltyPts = "availableLoyaltyPts"

    /**
     * fromMapOrList and fromMap share a prefix but are different strings, so a test for one key
     * will not match the other.
     */
    const val fromMapOrList = "fromMapOrList"
    const val fromMap = "fromMap"
    const val lat = "lat"
    const val lng = "lng"
    const val address = "address"
    const val hideLoading = "hideLoading"
    const val isOrderPlaced = "isOrderPlaced"
    const val isPickUp = "isPickUp"
    const val orderId = "orderId"
    const val isCartChanged = "isCartChanged"
    const val showWarehouseInactiveLayout = "showWarehouseInactiveLayout"
    const val deliveryAddressTitle = "deliveryAddressTitle"
    const val cartResponse = "cartResponse"

    const val serviceType = "serviceType"
    const val paymentSuccessOrError = "paymentSuccessOrError"
    const val orderNumber = "orderNumber"
    const val orderStatus = "orderStatus"
    const val cardHolderName = "cardHolderName"

    const val redeemProductId = "redeemProductId"
    const val loyaltyPoints = "loyaltyPoints"


    const val redeemProductDetail = "redeemProductDetail"
    const val pageTitle = "pageTitle"
    const val productDetail = "productDetail"
    const val fromActivity = "fromActivity"
    const val fromPushNotifs = "fromPushNotifs"


    const val currency = "currency"

    const val scannedPromoCode = "scannedPromoCode"
    const val slug = "slug"

    const val redeemPoints = "redeemPoints"
    const val tabPos = "tabPos"
    const val isDiningOrOrder = "isDiningOrOrder"
    const val diningId = "diningId"

    const val currentUserGroup = "currentUserGroup"

    const val webViewUrl = "webViewUrl"
    const val webViewTitle = "webViewTitle"
}
