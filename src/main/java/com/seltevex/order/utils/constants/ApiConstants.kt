/*
 * Collects the strings for talking to a web API: relative paths, a few path templates with brace
 * placeholders, two header names, and the names of query parameters and extras used with them.
 * None of the values starts with a slash, so each reads as relative to whatever base it is joined
 * with. Every value is a const val, so it is a compile-time constant that can appear in annotation
 * arguments and when branches.
 */
package com.seltevex.order.utils.constants

object ApiConstants {
    const val brandId = "brandId"
    const val categoryPath = "category"
    const val auth = "auth"
    const val configPath = "config"
    /**
     * Braces mark a template segment: with 7 substituted for {id} this reads category/7. The
     * constant id further down holds exactly the word inside these braces.
     */
    const val categoryByIdPath = "category/{id}"
    const val productPath = "product"
    const val productByIdPath = "product/{id}"
    const val showProfilePath = "profile/show"
    const val uploadProfileImage = "profile/image"
    const val updateCartProductPath = "cart-product/{id}"
    /**
     * Holds the same template as updateCartProductPath, so with 5 as id both give cart-product/5.
     * Both extend addToCartPath's cart-product.
     */
    const val deleteCartProductPath = "cart-product/{id}"
    const val orderPath = "order"
    const val orderByIdPath = "order/{id}"
    const val paymentMethodPath = "payment-method"
    const val deliveryAddress = "delivery-address"
    const val getCartPath = "cart"
    const val addToCartPath = "cart-product"
    const val availablePromoCode = "coupon"
    const val cateringForm = "catering-form"
    const val flush = "flush"
    const val activateCodePath = "activate/code"
    const val productIdOrSlug = "productIdOrSlug"
    const val guestSignUp = "guest/auth/signup"
    const val login = "auth/login"
    const val forgotPasswordPath = "auth/forgot-password"
    /**
     * Extends productByIdPath's template, so id 42 gives product/42/related.
     */
    const val relatedProducts = "product/{id}/related"
    const val offer = "offer"
    /**
     * The brace name matches the value of slug below, just as {id} matches id.
     */
    const val staticPagePath = "page/{slug}"
    /**
     * Cart-Id, like Cart-Number two lines down, is capitalized and hyphenated in the style of the
     * header names below, unlike the lowercase paths around it.
     */
    const val cartId = "Cart-Id"
    const val closestLocation = "closest-location"
    const val cartNumber = "Cart-Number"
    const val diningByIdPath = "dining-order/{id}"

    //Headers
    const val authorization = "Authorization"
    const val apiKey = "Api-Key"


    //parameters
    const val page = "page"
    const val perPage = "perPage"
    const val sort = "sort"
    const val query = "query"
    const val type = "type"
    const val slug = "slug"
    const val favouriteProductsOnlyPath = "favourite/products"
    const val changePasswordPath = "profile/change-password"
    const val loyaltyPath = "loyalty/history"
    const val categoryId = "categoryId"
    const val includeProducts = "include_products"
    const val associatePath = "cart/associate"
    const val homePath = "home"
    const val refreshToken = "refresh_token"
    const val refreshTokenPath = "refresh"
    const val warehouseId = "Warehouse-Id"
    const val coupon = "coupon/{code}"
    const val updateDeliveryAddress = "delivery-address/{id}"
    const val deleteDeliveryAddress = "delivery-address/{id}"
    const val checkoutPickupPath = "cart/checkout/pickup"
    const val deliveryAddressId = "DeliveryId"
    const val addressId = "address-id"
    const val paymentMethodId = "PaymentMethodId"
    const val loyaltyTokenGenerate = "loyalty-generate-token"
    const val redeemProduct = "redeemProduct"
    const val redeemHistory = "redeemHistory"
    const val code = "Code"
    const val signup = "auth/signup"
    const val lat = "lat"
    const val lng = "lng"
    const val id = "id"
    const val profilePath = "profile"
    const val confirmCartPath = "cart/checkout"
    const val notification = "pushnotifications"

    const val favouritePath = "favourite"
    const val deleteFavouritePath = "favourite/{id}"
    const val mealbox = "meal-box"

    const val aboutUs = "about-us"
    const val faq = "faq"
    const val appCategory = "app-category/{id}"
    const val feedback = "feedback"
    const val banner = "banner"
    const val franchise = "franchise"
    const val privacyPolicy = "privacy-policy"
    const val termsAndConditions = "terms-and-conditions"
    const val mobile = "mobile"
    const val feedbackSection = "feedback-section"
    const val note = "note"
    const val logoutPath = "auth/logout"
}
