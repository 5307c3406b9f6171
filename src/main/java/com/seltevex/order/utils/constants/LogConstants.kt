/*
 * Human-readable labels, grouped by screen or feature under comment headings, written with spaces
 * and title case rather than identifier spelling. Several labels share a value, so a label alone
 * does not show which constant produced it: homePage and getHome are both Home, banner and
 * getBanner are both Banner, and changePassword and doChangePassword are both Change Password.
 */
package com.seltevex.order.utils.constants

object LogConstants {
    //Main Activity
    const val homePage = "Home"
    const val getHome = "Home"
    const val search = "Search"


    //Splash Screen
    const val configs = "Configs"
    const val splashScreen = "Splash Screen"


    //Authentication
    const val login = "Login"
    const val loginAssociate = "Login Associate"
    const val signUp = "Sign Up"
    const val guestSignUp = "Guest Sign Up"
    const val forgot = "Forgot"
    const val forgotPassword = "Forgot Password"
    const val logout = "Logout"
    const val dashboard = "Dashboard"
    const val activateCode = "Activate Code"


    const val refreshToken = "Refresh Token"

    const val termsAndConditions = "Terms And Conditions"


    //Profile
    const val profile = "Profile"
    /**
     * showProfile reads Show Profile and getProfile reads View Profile. View is also the wording
     * of getProducts and getCart.
     */
    const val showProfile = "Show Profile"
    const val getProfile = "View Profile"
    const val updateProfile = "Update Profile"


    //Loyalty
    const val qrLoyalty = "QR Loyalty"
    const val loyaltyHistory = "Loyalty History"


    //Product
    const val getProducts = "View Products"
    const val productsByCategory = "Products By Category"
    const val productDetail = "Product Detail"
    const val redeemProducts = "Redeem Products"
    const val redeemHistory = "Redeem History"
    const val relatedProducts = "Related Products"


    //Category
    const val getCategory = "Category"
    const val parentCategory = "Parent Category"
    const val category = "Category"
    const val appCategory = "App Category"
    const val subCategory = "Sub Category"


    //Configs
    const val faqs = "FAQs"
    const val feedback = "Feedback"
    const val aboutUs = "About Us"
    const val imageUpload = "Profile Image Upload"
    const val cameraImageUpload = "Camera Image Upload"
    const val galleryImageUpload = "Gallery Image Upload"
    const val postFeedback = "Post Feedback"
    const val privacyPolicy = "Privacy Policy"


    //Banner
    const val getBanner = "Banner"
    const val banner = "Banner"
    /**
     * Same string as CategoryConstants.offer, Offer, though the two objects are unrelated in code.
     */
    const val offer = "Offer"


    //Cart
    const val getCart = "View Cart"
    const val addToCart = "Add to Cart"
    const val updateCartProduct = "Update to Cart"
    const val deleteCartProduct = "Delete Cart Product"
    const val cart = "Cart"

    //Checkout
    const val checkCoupon = "Coupon"
    const val changePassword = "Change Password"
    const val doChangePassword = "Change Password"
    const val postRedeemProducts = "Post Redeem Products"


    //Payment Methods
    const val getPaymentMethods = "Payment Methods"


    //Delivery Address
    const val getDeliveryAddress = "View Delivery Address"
    const val addDeliveryAddress = "Add Delivery Address"
    const val updateDeliveryAddress = "Update Delivery Address"
    const val deliveryAddressPage = "Delivery Address"
    const val deleteDeliveryAddress = "Delete Delivery Address"


    //order
    const val favourite = "Favourite"
    const val orderDetail = "Order Detail"
    const val orderHistory = "Order History"
    const val checkoutPickUp = "Checkout PickUp"
    const val checkoutPage = "Checkout"
    const val orderTrack = "Order Track"
    const val confirmCart = "Confirm Cart"
    const val loading = "Loading"


    //Notification Fragment
    const val notification = "Notification"


    /**
     * brandsActivity is Brands here, while StringConstants.brandsActivity is BrandsActivity: same
     * name, different values.
     */
    const val brandsActivity = "Brands"
    const val feedbackTitle = "Feedback Title"


    /**
     * favorite and unFavorite are spelled Favorite, while favourite in the order group holds
     * Favourite, so the two are different strings.
     */
    const val favorite = "Favorite"
    const val unFavorite = "UnFavorite"


    /**
     * Unlike the two form labels after it, this value has no space: CateringForm.
     */
    const val cateringServiceFrom = "CateringForm"
    const val franchiseServiceFrom = "Franchise Form"
    const val mealboxServiceFrom = "Meal Box Form"
}
