/*
 * Declares the Retrofit contract for a shop backend, with one method per HTTP call. Each relative
 * path resolves against the Retrofit base URL. Every method returns Single<Response<T>>, so a
 * non-2xx status still arrives as a Response for the caller to inspect; only network or
 * body-conversion failures end the Single with onError. Almost every call sends the Api-Key
 * header, defaulting to API_KEY (login and signUp send none). Calls pick the user, store and cart
 * through Authorization, Warehouse-Id and Cart-Number headers; Retrofit leaves out a header or
 * query whose value is null.
 */
package com.seltevex.order.network

import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.BannerResponse
import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.BaseResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.CategoryResponseObj
import com.seltevex.order.feature.shared.model.response.ChangePasswordResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.ClosestLocationResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.DeleteFavResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.FaqResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.feature.shared.model.response.FeedbackResponseModel
import com.seltevex.order.feature.shared.model.response.HomeResponse
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.model.response.LoyaltyResponseModel
import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.QRTokenResponse
import com.seltevex.order.feature.shared.model.response.RedeemHistory
import com.seltevex.order.feature.shared.model.response.RedeemProductResponse
import com.seltevex.order.feature.shared.model.response.RedeemSuccessResponse
import com.seltevex.order.feature.shared.model.response.ServiceResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.shared.model.response.StaticPageResponse
import com.seltevex.order.feature.shared.model.response.Success

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

// Default value sent in the "Api-Key" header
private const val API_KEY = "YOUR_API_KEY"

/**
 * Retrofit generates the implementation from these annotations; the Kotlin default arguments apply
 * only to Kotlin callers, and Java callers must pass every argument.
 */
interface ApiService {
    /**
     * Returns one page of products; perPage travels as a request header while page is a query
     * parameter, and a null brandId leaves the brandId parameter out entirely.
     */
    @GET("product")
    fun getAllProducts(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("perPage") perPage: Int,
        @Query("page") page: Int,
        @Query("brandId") brandId: Int? = null,
    ): Single<Response<ProductResponse>>

    /**
     * Uses the same product path as getAllProducts; offer defaults to true and is then sent as
     * offer=true.
     */
    @GET("product")
    fun getOfferProducts(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("perPage") perPage: Int,
        @Query("page") page: Int,
        @Query("offer") offer: Boolean = true,
    ): Single<Response<ProductResponse>>

    /**
     * The id is placed in the path, so id 42 requests product/42.
     */
    @GET("product/{id}")
    fun getProductById(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Path("id") id: Int
    ): Single<Response<ProductResponseObj>>

    /**
     * Sends no Authorization header and no page size, only the page number as a query parameter.
     */
    @GET("product/{id}/related")
    fun getRelatedProducts(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Path("id") id: Int,
        @Header("Warehouse-Id") warehouseId: Int, @Query("page") page: Int
    ): Single<Response<ProductResponse>>


    /**
     * Sends only the caller-built body, with no Api-Key or Authorization header attached.
     */
    @POST("auth/login")
    fun login(
        @Body loginRequest: RequestBody
    ): Single<Response<LoginResponse>>

    /**
     * Posts to the same auth/login path as login and parses the same LoginResponse, but unlike
     * login it also sends the Api-Key header.
     */
    @POST("auth/login")
    fun refreshTokenApiCall(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Body loginRequest: RequestBody
    ): Single<Response<LoginResponse>>

    /**
     * The slug is substituted into the path, so slug "about" requests page/about.
     */
    @GET("page/{slug}")
    fun getStaticPagePath(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Path("slug") slug: String
    ): Single<Response<StaticPageResponse>>

    /**
     * Returns one page of categories; unlike getCategoriesById there is no page-size input.
     */
    @GET("category")
    fun getCategories(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("page") page: Int
    ): Single<Response<CategoryResponse>>

    /**
     * Sends include_products, query, page and perPage all as query parameters; query is
     * non-nullable, so that parameter is always present.
     */
    @GET("category/{id}")
    fun getCategoriesById(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Path("id") id: Int,
        @Query("include_products") includeProducts: Boolean,
        @Query("query") query: String, @Query("page") page: Int, @Query("perPage") perPage: Int
    ): Single<Response<CategoryResponseObj>>


    /**
     * Like login it attaches no headers, but its result is wrapped in BaseResponse rather than
     * returned as a bare LoginResponse.
     */
    @POST("auth/signup")
    fun signUp(
        @Body loginRequest: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Makes an account from the guest's details and answers with tokens, like login; the
     * Cart-Number header hands the guest cart to the new account.
     */
    @POST("auth/guest-signup")
    fun doGuestSignUp(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Cart-Number") cartNumber: String,
        @Body request: RequestBody
    ): Single<Response<LoginResponse>>

    /**
     * Returns the same BaseResponse<SignUpResponse> shape as signUp; the body content is whatever
     * the caller builds.
     */
    @POST("auth/forgot-password")
    fun forgotPasswordApiCall(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Body requestBody: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Authorization and Cart-Number are both nullable and dropped when null, so the request can
     * carry a token, a cart number, both or neither; a null flush likewise omits the flush query
     * parameter.
     */
    @GET("cart")
    fun getCart(
        @Header("Authorization") accessToken: String? = null,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartId: String? = null,
        @Query("flush") flush: String? = null,

        ): Single<Response<BaseResponse<CartResponse>>>

    /**
     * Unlike getAllProducts, perPage here is a query parameter and the result is a
     * BaseArrayResponse<Products> list rather than a ProductResponse.
     */
    @GET("product")
    fun searchProducts(
        @Header("Authorization") accessToken: String = API_KEY,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
    ): Single<Response<BaseArrayResponse<Products>>>

    /**
     * Filters the product list by categoryId and pages it by page only, with no page-size input.
     */
    @GET("product")
    fun getProductsByCategory(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("categoryId") categoryId: Int,
        @Query("page") page: Int
    ): Single<Response<BaseArrayResponse<Products>>>

    /**
     * Targets the cart-product entry by its id, the same path that updateCart patches; a null
     * token or cart number is left out of the headers.
     */
    @DELETE("cart-product/{id}")
    fun deleteCartProduct(
        @Header("Authorization") accessToken: String? = null,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Path("id") cartProductId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
        @Header("Warehouse-Id") warehouseId: Int
    ): Single<Response<String>>

    /**
     * mobile defaults to 1, so a call that does not pass it sends mobile=1.
     */
    @GET("home")
    fun getHomeFromApi(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int, @Query("mobile") mobile: Int = 1
    ): Single<Response<HomeResponse>>


    /**
     * PATCHes the same cart-product/{id} path that deleteCartProduct deletes and returns the
     * changed entry as a CartProduct.
     */
    @PATCH("cart-product/{id}")
    fun updateCart(
        @Header("Authorization") accessToken: String? = null,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
        @Path("id") cartProductId: Int,
        @Body request: RequestBody
    ): Single<Response<BaseResponse<CartProduct>>>

    /**
     * Uses the dining-order path but parses into the same OrderByIdResponse type as
     * getOrderByIdFromApi.
     */
    @GET("dining-order/{id}")
    fun getDiningByIdFromApi(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Path("id") id: Int
    ): Single<Response<BaseResponse<OrderByIdResponse>>>

    /**
     * Fetches one order by id; it needs a token and sends no Warehouse-Id.
     */
    @GET("order/{id}")
    fun getOrderByIdFromApi(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Path("id") id: Int
    ): Single<Response<BaseResponse<OrderByIdResponse>>>

    /**
     * Reads profile/show, which returns the same BaseResponse<SignUpResponse> type as getProfile
     * on the profile path.
     */
    @GET("profile/show")
    fun showProfile(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Sends the caller-built body with PATCH, so only the fields in that body are submitted.
     */
    @PATCH("profile")
    fun updateProfile(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Body requestBody: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    @Multipart
    @POST("profile/image")
    fun postProfileImage(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Part image: MultipartBody.Part
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Returns one page of favourites for the given warehouse; compare getFavProducts, which takes
     * no page.
     */
    @GET("favourite")
    fun getFavouritesFromApi(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int, @Query("page") page: Int
    ): Single<Response<FavouriteResponse>>


    /**
     * Returns the same type as showProfile but reads the plain profile path.
     */
    @GET("profile")
    fun getProfile(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * Needs only the Api-Key header, so it can run before any login.
     */
    @GET("config")
    fun getConfig(
        @Header("Api-Key") apiKEY: String = API_KEY
    ): Single<Response<BaseResponse<ConfigResponse>>>

    /**
     * Logout is a GET; its reply body is taken as a plain String rather than a model.
     */
    @GET("auth/logout")
    fun doLogout(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY
    ): Single<Response<String>>

    /**
     * Returns the caller's saved addresses in one response, with no paging input.
     */
    @GET("delivery-address")
    fun getDeliveryAddress(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY
    ): Single<Response<DeliveryAddressResponse>>

    /**
     * lat and lng are Strings sent as given, for example lat=25.2&lng=55.3, so the caller decides
     * their formatting.
     */
    @GET("closest-location")
    fun getClosestLocation(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Query("lat") lat: String,
        @Query("lng") lng: String
    ): Single<Response<BaseResponse<ClosestLocationResponse>>>

    /**
     * Together with postFranchiseForm and postCateringForm, it takes the same headers and returns
     * ServiceResponse; only the path differs.
     */
    @POST("meal-box")
    fun postMealBoxForm(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ServiceResponse>>>

    /**
     * Same headers and result type as postMealBoxForm, posted to franchise.
     */
    @POST("franchise")
    fun postFranchiseForm(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ServiceResponse>>>

    /**
     * Same headers and result type as postMealBoxForm, posted to catering-form.
     */
    @POST("catering-form")
    fun postCateringForm(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ServiceResponse>>>

    /**
     * Creates an address from the body and returns the stored DeliveryAddress, the type that
     * updateDeliveryAddress also returns.
     */
    @POST("delivery-address")
    fun postDeliveryAddress(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<DeliveryAddress>>>

    /**
     * Adds a favourite for the given warehouse; the product to add travels in the body.
     */
    @POST("favourite")
    fun addProductToFav(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<AddToFavoriteResponse>>>

    /**
     * Deletes by the id placed in the path and, unlike addProductToFav, sends no Warehouse-Id
     * header.
     */
    @DELETE("favourite/{id}")
    fun deleteFavouriteByFavId(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY, @Path("id") id: Int
    ): Single<Response<DeleteFavResponse>>

    /**
     * Posts a new cart entry with the same nullable token and cart-number pair as getCart, either
     * of which is dropped when null.
     */
    @POST("cart-product")
    fun addItemToCart(
        @Header("Authorization") accessToken: String? = null,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartNumber: String? = null,
        @Body request: RequestBody
    ): Single<Response<BaseResponse<CartProduct>>>

    /**
     * Requires a token while Cart-Number may be null, in which case the request carries the token
     * alone.
     */
    @GET("cart/associate")
    fun associateGuestAndLogin(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Header("Cart-Number") cartId: String? = null,
    ): Single<Response<String>>

    /**
     * Returns favourite products in one unpaged list, unlike getFavouritesFromApi.
     */
    @GET("favourite/products")
    fun getFavProducts(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int
    ): Single<Response<BaseArrayResponse<FavProducts>>>

    /**
     * type is required and sent as a query parameter, so each banner kind needs its own call.
     */
    @GET("banner")
    fun getBannerInOffer(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Warehouse-Id") warehouseId: Int,
        @Query("type") type: String
    ): Single<Response<BannerResponse>>

    /**
     * Returns one page of the user's orders, with page sent as a query parameter.
     */
    @GET("order")
    fun getOrderHistoryFromApi(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Query("page") page: Int
    ): Single<Response<OrderHistoryResponse>>

    /**
     * A DELETE that carries the checkout choices in DeliveryId and PaymentMethodId headers; a null
     * code drops the Code header and a null note drops the note query parameter.
     */
    @DELETE("cart/checkout")
    fun confirmCartCheckout(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("DeliveryId") deliveryId: String,
        @Header("PaymentMethodId") paymentMethodId: String,
        @Header("Code") code: String? = null,
        @Query("note") note: String? = null,
    ): Single<Response<BaseResponse<CheckoutResponse>>>

    /**
     * Identifies the cart with an Int Cart-Id header, not the String Cart-Number used by cart
     * calls, and puts the code itself in the path.
     */
    @GET("coupon/{code}")
    fun checkCouponCode(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Cart-Id") cartId: Int,
        @Path("code") code: String
    ): Single<Response<BaseResponse<CouponResponse>>>

    /**
     * Authorization is optional here; with a null token the pickup checkout is sent with only
     * Api-Key and the body.
     */
    @POST("cart/checkout/pickup")
    fun checkoutPickup(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Authorization") accessToken: String? = null,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<CheckoutResponse>>>

    /**
     * Sends no Authorization header, only Api-Key and the caller-built body.
     */
    @POST("activate/code")
    fun activateCodeApiCall(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Body requestBody: RequestBody
    ): Single<Response<BaseResponse<SignUpResponse>>>

    /**
     * A single-header GET that returns the list inside a BaseArrayResponse.
     */
    @GET("faq")
    fun getFaq(@Header("Api-Key") apiKEY: String = API_KEY): Single<Response<BaseArrayResponse<FaqResponse>>>

    /**
     * A single-header GET that returns a PaymentMethodResponse.
     */
    @GET("payment-method")
    fun getPaymentMethods(@Header("Api-Key") apiKEY: String = API_KEY): Single<Response<PaymentMethodResponse>>

    /**
     * Takes Warehouse-Id as a String, unlike the Int used elsewhere; the result is typed Any, so
     * the caller gets whatever the converter produces without a model.
     */
    @POST("payment")
    fun postPayment(
        @Header("Warehouse-Id") warehouseID: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Authorization") accessToken: String,
        @Body requestBody: RequestBody
    ): Single<Response<Any>>

    /**
     * Needs a token, and the password fields travel in the caller-built body.
     */
    @POST("profile/change-password")
    fun changePassword(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<ChangePasswordResponse>>>

    /**
     * Updates the address whose id is in the path and returns the changed DeliveryAddress.
     */
    @PATCH("delivery-address/{id}")
    fun updateDeliveryAddress(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Path("id") addressId: Int,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<DeliveryAddress>>>

    /**
     * Deletes the address whose id is in the path; the reply body is read as a plain String.
     */
    @DELETE("delivery-address/{id}")
    fun deleteDeliveryAddress(
        @Header("Authorization") accessToken: String,
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Path("id") addressId: Int
    ): Single<Response<String>>

    /**
     * Posts the redemption body with Api-Key first and a required token.
     */
    @POST("redeemProduct")
    fun postRedeemProduct(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Authorization") accessToken: String,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<RedeemSuccessResponse>>>

    /**
     * perPage is a query parameter defaulting to 20, so leaving it out sends perPage=20.
     */
    @GET("redeemProduct")
    fun getRedeemProducts(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Authorization") accessToken: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int = 20
    ): Single<Response<RedeemProductResponse>>

    /**
     * Requires a token and returns the QR token wrapped in BaseResponse.
     */
    @GET("loyalty-generate-token")
    fun getTokenForQR(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Authorization") accessToken: String
    ): Single<Response<BaseResponse<QRTokenResponse>>>

    /**
     * Returns one page of loyalty history, with page sent as a query parameter.
     */
    @GET("loyalty/history")
    fun getLoyaltyHistory(
        @Header("Api-Key") apiKEY: String = API_KEY, @Header("Authorization") accessToken: String,
        @Query("page") page: Int
    ): Single<Response<LoyaltyResponseModel>>

    /**
     * Unlike getRedeemProducts, perPage here is a header, also defaulting to 20, while page stays
     * a query parameter.
     */
    @GET("redeemHistory")
    fun getRedeemHistory(
        @Header("Api-Key") apiKEY: String = API_KEY, @Header("Authorization") accessToken: String,
        @Query("page") page: Int,
        @Header("perPage") perPage: Int = 20
    ): Single<Response<BaseArrayResponse<RedeemHistory>>>

    /**
     * The token is optional, so feedback can be posted without Authorization when null is passed.
     */
    @POST("feedback")
    fun postFeedback(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Authorization") accessToken: String? = null,
        @Body body: RequestBody
    ): Single<Response<BaseResponse<Success>>>

    /**
     * Needs only Api-Key and returns the feedback section model.
     */
    @GET("feedback-section")
    fun getFeedbackSection(
        @Header("Api-Key") apiKEY: String = API_KEY
    ): Single<Response<FeedbackResponseModel>>

    /**
     * Sends the Int Cart-Id header but no Authorization.
     */
    @GET("coupon")
    fun getAvailablePromoCodes(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Cart-Id") cartId: Int
    ): Single<Response<BaseArrayResponse<AvailablePromoCode>>>

    /**
     * perPage defaults to 10 and a null sort is omitted; warehouseId comes after these defaults
     * and has none, so a caller skipping them must pass warehouseId by name.
     */
    @GET("app-category/{id}")
    fun getAppCategory(
        @Header("Api-Key") apiKEY: String = API_KEY, @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int = 10,
        @Query("sort") sort: String? = null,
        @Header("Warehouse-Id") warehouseId: Int
    ): Single<Response<AppCategoryResponse>>

    /**
     * Authorization defaults to null, so calling with only the defaults sends just the Api-Key
     * header.
     */
    @GET("pushnotifications")
    fun getNotifications(
        @Header("Api-Key") apiKEY: String = API_KEY,
        @Header("Authorization") accessToken: String? = null
    ): Single<Response<BaseArrayResponse<NotificationResponse>>>

}
