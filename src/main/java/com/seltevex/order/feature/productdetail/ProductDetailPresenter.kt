/*
 * Drives the product detail screen: it picks where product data comes from, updates favourites and
 * the cart, loads related products and reports screen events. Each public entry point builds an
 * action object or an inline lambda and runs it through ifViewAttached, so nothing happens unless
 * a ProductDetailView is attached. attachView creates fresh interactors and detachView nulls them.
 * Action classes reach the interactors through this presenter, so they see null after detach.
 * Mutable state passed between chained steps lives in Ref.ObjectRef boxes created here with empty
 * defaults.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.favourite.FavouriteInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils

import kotlin.jvm.internal.Ref

/**
 * context is nullable and is passed straight to the preference and network helpers.
 */
class ProductDetailPresenter(var context: Context?) : BasePresenter<ProductDetailView>() {
    internal var mainInteractor: MainInteractor? = null
    internal var orderInteractor: OrderInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    internal var favInteractor: FavouriteInteractor? = null
    internal var productsInteractor: ProductsInteractor? = null
    private var splashInteractor: SplashInteractor? = null

    /**
     * Interactors are created before super.attachView, so they exist by the time the view counts
     * as attached.
     */
    override fun attachView(view: ProductDetailView) {
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        cartInteractor = CartInteractor()
        favInteractor = FavouriteInteractor()
        productsInteractor = ProductsInteractor()
        splashInteractor = SplashInteractor()
        super.attachView(view)
    }

    /**
     * After this, the ?. calls on these interactors return null instead of starting a request.
     */
    override fun detachView() {
        mainInteractor = null
        productsInteractor = null
        orderInteractor = null
        cartInteractor = null
        favInteractor = null
        splashInteractor = null
        super.detachView()
    }

    fun getProductById(
        accessToken: String, warehouseId: Int, productId: Int,
        eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        // The skeleton loader is shown first. The branches below then load online for logged-in
        // users, online for guests, or from the local database when there is no network.
        ifViewAttached { viewD: ProductDetailView ->
            viewD.showSkeletonLoading()
            var cartResponse = CartResponse()
            if (GlobalUtils.isNetworkAvailable(context)) {
                // Comparing with true treats a null login status as a guest.
                if (PreferenceUtils.getLoggedInStatus(context) == true) {
                    getCartAndProductDetail(
                        warehouseId, accessToken, productId,
                        eventLogs, activity, txvView
                    )
                } else {
                    getProductDetailForGuestLoginOnly(
                        warehouseId, accessToken, productId,
                        eventLogs, activity, txvView
                    )
                }
            } else
                getProductsFromDb(productId)
        }
    }

    private fun getProductsFromDb(productId: Int) {
        ifViewAttached(ProductsFromDbAction(this, productId))
    }

    private fun getProductDetailForGuestLoginOnly(
        warehouseId: Int, accessToken: String,
        productId: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        val finalProductResponseObj = ProductResponseObj()
        // The token and config boxes start empty so the guest action's steps can fill them and
        // read them.
        val tempAccessToken = Ref.ObjectRef<String>()
        tempAccessToken.element = ""
        val finalConfigResponse = Ref.ObjectRef<ConfigResponse>()
        finalConfigResponse.element = ConfigResponse()
        ifViewAttached(
            GuestLoginDetailAction(
                this, finalConfigResponse, eventLogs, activity,
                txvView, tempAccessToken, accessToken, warehouseId, productId
            )
        )
    }

    private fun getCartAndProductDetail(
        warehouseId: Int, accessToken: String,
        productId: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        // Boxes start as an empty ProductResponseObj, an empty token and an empty ConfigResponse,
        // and are shared by the steps of CartAndProductDetailAction.
        val finalProductResponseObj = Ref.ObjectRef<ProductResponseObj>()
        finalProductResponseObj.element = ProductResponseObj()
        val tempAccessToken = Ref.ObjectRef<String>()
        tempAccessToken.element = ""
        val finalConfigResponse = Ref.ObjectRef<ConfigResponse>()
        finalConfigResponse.element = ConfigResponse()
        ifViewAttached(
            CartAndProductDetailAction(
                this, finalConfigResponse,
                eventLogs, activity, txvView,
                tempAccessToken, accessToken, warehouseId, productId, finalProductResponseObj
            )
        )
    }

    /**
     * The page is passed through unchanged, while getRelatedProducts loads the first page with
     * page 1.
     */
    fun loadMoreRelatedProducts(productId: Int, warehouseId: Int, page: Int) {
        ifViewAttached(
            LoadMoreRelatedProductsAction(
                this, productId,
                warehouseId, page
            )
        )
    }

    fun getRelatedProducts(
        productId: Int,
        warehouseId: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached { viewD: ProductDetailView ->
            viewD.showRelatedProductsSkeletonLoading()
            postEventEkLogs(eventLogs, activity, txvView, "Related Products", "Product Detail")

            // disposable is null when productsInteractor is cleared or getSubscription returns
            // null, and only non-null ones are tracked for disposal.
            val disposable = productsInteractor?.getRelatedProducts(
                productId,
                warehouseId, 1
            )?.let {
                it.getSubscription()?.subscribe(
                    RelatedProductsSuccessConsumer(viewD),
                    RelatedProductsErrorConsumer(viewD)
                )
            }
            if (disposable != null) {
                compositeDisposable?.add(disposable)
            }
        }
    }

    fun addToFav(warehouseId: Int, productId: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(
            AddToFavViewAction(
                this, eventLogs, activity, txvView,
                productId, warehouseId
            )
        )
    }

    fun deleteFav(favId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(
            DeleteFavViewAction(
                this, eventLogs, activity, txvView,
                favId
            )
        )
    }

    fun updateCart(
        warehouseId: Int,
        cartProductId: Int, quantity: String, note: String, isProductAlwaysAvailable: Boolean,
        stock: Int, position: Int, eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached(
            UpdateCartAction(
                this, eventLogs, activity, txvView, quantity, note, warehouseId,
                cartProductId
            )
        )
    }

    internal fun addToCartApiCall(
        productId: Int,
        priceId: Int,
        quantity: String,
        note: String,
        warehouseId: Int,
        position: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        // cartProduct and cartProductId start as an empty CartProduct and an empty string and are
        // handed to AddToCartAction as mutable boxes.
        val cartProduct = Ref.ObjectRef<CartProduct>()
        cartProduct.element = CartProduct()
        val cartProductId = Ref.ObjectRef<String>()
        cartProductId.element = ""
        ifViewAttached(
            AddToCartAction(
                this, eventLogs, activity, txvView, cartProductId,
                productId, priceId, quantity, note, warehouseId, cartProduct, position
            )
        )
    }

    fun addProductToCart(
        productId: Int, priceId: Int, quantity: String,
        note: String, warehouseId: Int, isProductAlwaysAvailable: Boolean, stock: Int, position: Int,
        eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        ifViewAttached(
            AddProductToCartAction(
                this, isProductAlwaysAvailable,
                stock, quantity, productId, priceId, note, warehouseId, position,
                eventLogs, activity, txvView
            )
        )
    }

    fun addFavAndCartQntyToProductDetail(
        productDetail: Products,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        // Guests get only cart quantities; logged-in users also get favourite flags.
        if (PreferenceUtils.getLoggedInStatus(context) == true) {
            addCartQntyAndFavToProductDetail(productDetail, eventLogs, activity, txvView)
        } else {
            addCartQntyToProductDetail(productDetail)
        }
    }

    private fun addCartQntyAndFavToProductDetail(
        productDetail: Products,
        eventLogs: EventLogs, activity: Activity, txvView: View
    ) {
        // The warehouse id comes from preferences here rather than from the caller.
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        val accessToken = Ref.ObjectRef<String>()
        accessToken.element = ""
        val finalConfigResponse = Ref.ObjectRef<ConfigResponse>()
        finalConfigResponse.element = ConfigResponse()
        ifViewAttached(
            AddCartQntyAndFavAction(
                this, finalConfigResponse, eventLogs, activity,
                txvView, accessToken, warehouseId, productDetail
            )
        )
    }

    private fun addCartQntyToProductDetail(productDetail: Products) {
        ifViewAttached(AddCartQntyAction(this, productDetail))
    }

    /**
     * Takes the first favourite whose productId equals productId. For example, favourites (id 7,
     * productId 3) and (id 9, productId 5) with productId 5 set isFavorite true and favoriteId 9.
     * With no match or an empty list, isFavorite becomes false and favoriteId null. The passed
     * Products is modified in place and returned.
     */
    internal fun addIsFavFieldInProduct(
        productResponseObj: Products, favProductList: List<FavProducts>,
        productId: Int
    ): Products {
        var favId: Int? = null
        var isFav = false
        if (favProductList.isNotEmpty()) {
            for (j in 0 until favProductList.size) {
                if (favProductList[j].productId != null && favProductList[j].productId == productId) {
                    isFav = true
                    favId = favProductList[j].id
                    break
                }
            }
        }

        productResponseObj.isFavorite = isFav
        productResponseObj.favoriteId = favId
        return productResponseObj
    }

    // Only products with more than one unit price and a selected SKU keep their cart quantity on the selected unit.
    internal fun addQntyFieldInSelectedUnit(cartResponse: CartResponse): CartResponse {
        // The returned response carries only cartProducts, and no other fields of the input are
        // set on it. The list is the input's own list, so changes made below also show in the
        // input.
        val newCartResp = CartResponse()
        val size = cartResponse.cartProducts?.size ?: 0
        if (!cartResponse.cartProducts.isNullOrEmpty()) {
            for (i in 0 until size) {
                // A product with exactly one unit price gets an empty cartQuantity. A null product
                // or a null unitPrice list falls into the else branch. For example, three unit
                // prices and a sku of "A1" with quantity 4 give cartQuantity "4", while a null or
                // empty sku gives "".
                if (cartResponse.cartProducts!![i].product != null && cartResponse.cartProducts!![i].product?.unitPrice != null && cartResponse.cartProducts!![i].product?.unitPrice?.size == 1) {
                    if (cartResponse.cartProducts!![i].selectedUnit != null)
                        cartResponse.cartProducts?.get(i)?.selectedUnit?.cartQuantity = ""
                } else {
                    if (cartResponse.cartProducts!![i].selectedUnit?.sku != null && cartResponse.cartProducts!![i].selectedUnit?.sku != "")
                        cartResponse.cartProducts?.get(i)?.selectedUnit?.cartQuantity =
                            cartResponse.cartProducts!![i]
                                .quantity.toString()
                    else
                        if (cartResponse.cartProducts!![i].selectedUnit != null)
                            cartResponse.cartProducts?.get(i)?.selectedUnit?.cartQuantity = ""
                }
            }
        }

        newCartResp.cartProducts = cartResponse.cartProducts
        return newCartResp
    }

    /**
     * Builds the create event for the activity and passes it, with the screen name and event
     * value, to screenEvent.
     */
    internal fun postEventEkLogs(
        eventLogs: EventLogs, activity: Activity, view: View,
        screenName: String, eventValue: String
    ) {
        eventLogs.screenEvent(
            eventLogs.getCreateEvent(activity), screenName,
            activity, view, eventValue
        )
    }
}
