/*
 * Drives the favourites screen. attachView creates the interactors and a disposable container, and
 * detachView clears them. Most public calls wrap their work in action objects given to
 * ifViewAttached, so nothing runs without a view. Adding to cart first checks stock, then starts
 * an AddToCartApiCallAction whose Ref holders are shared by the token mapper, cart loader, cart
 * saver and response consumer. The presenter also copies cart quantities onto favourite products.
 */
package com.seltevex.order.feature.favourite

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.internal.Ref

/**
 * context is used for the network check here and by the chain classes for preferences.
 */
class FavouritePresenter(var context: Context) : BasePresenter<FavouriteView>() {

    /**
     * The interactors are null outside attach/detach, which is why callers reach them with safe
     * calls.
     */
    internal var favInteractor: FavouriteInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    internal var orderInteractor: OrderInteractor? = null
    internal var splashInteractor: SplashInteractor? = null

    override fun attachView(view: FavouriteView) {
        super.attachView(view)
        favInteractor = FavouriteInteractor()
        mainInteractor = MainInteractor()
        cartInteractor = CartInteractor()
        orderInteractor = OrderInteractor()
        splashInteractor = SplashInteractor()
        // A new container is created on each attach because detachView disposes the old one.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        favInteractor = null
        mainInteractor = null
        cartInteractor = null
        orderInteractor = null
        splashInteractor = null
        // Disposing cancels every subscription added during this attachment before the view is
        // released.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun deleteCartProduct(cartProdId: Int, warehouseId: Int, position: Int, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached(DeleteCartProductViewAction(this, position, eventLogs, activity, rllView, cartProdId, warehouseId))
    }

    fun deleteFav(favId: Int, position: Int, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached(DeleteFavViewAction(this, eventLogs, activity, rllView, favId, position))
    }

    /**
     * When online, the given page is fetched from the API. When offline, the database copy is
     * shown and page and warehouseId are not used.
     */
    fun getFavFromApiOrDb(page: Int, warehouseId: Int, toShowLoading: Boolean, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {

                getAllFavourite(page, warehouseId, toShowLoading, eventLogs, activity, rllView)
            } else {
                getFavFromDb()
            }
        }
    }

    private fun getFavFromDb() {
        ifViewAttached(FavFromDbAction(this))
    }

    private fun getAllFavourite(page: Int, warehouseId: Int, toShowLoading: Boolean, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached(AllFavouriteAction(this, toShowLoading, eventLogs, activity, rllView, page, warehouseId))
    }

    fun loadMoreFavProducts(warehouseId: Int, perPage: Int, currentPage: Int, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached(LoadMoreFavProductsAction(this, eventLogs, activity, rllView, currentPage, warehouseId))
    }

    fun addProductToCart(productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int, isProductAlwaysAvailable: Boolean, stock: Int, position: Int, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached { view ->
            val subscription = checkIfStockAvailable(view.appDatabase, isProductAlwaysAvailable, stock, quantity.toInt())
                    .getSubscription()

            // The stock check emits a string. Only "1" goes on to the API call, and any other
            // value shows "Out Of Stock". quantity must be numeric text, or toInt throws before
            // the check starts.
            subscription?.subscribe(
                    {
                        if (it == "1") {
                            addToCartApiCall(productId, priceId, quantity, note, warehouseId, position, eventLogs, activity, rllView)
                        } else {
                            showMessagePop("Out Of Stock")
                        }
                    },
                    { showMessagePop(showErrorMsgs(it.localizedMessage ?: "")) })?.let {
                // Kept in the container so detachView cancels a check that is still pending.
                compositeDisposable?.add(it)
            }
        }
    }

    fun updateCart(warehouseId: Int, cartProductId: Int, quantity: String, note: String, isProductAlwaysAvailable: Boolean, stock: Int, previousQuantity: Int, position: Int, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached {
            // Unlike addProductToCart, this goes straight to the update without a stock check.
            updateCartFromFav(warehouseId, cartProductId, quantity, note, previousQuantity, position, eventLogs, activity, rllView)
        }
    }

    private fun updateCartFromFav(warehouseId: Int, cartProductId: Int, quantity: String, note: String, previousQuantity: Int, position: Int, eventLogs: EventLogs, activity: Activity, rllView: View) {
        ifViewAttached(UpdateCartFromFavAction(this, eventLogs, activity, rllView, quantity, note, warehouseId, cartProductId, previousQuantity, position))
    }

    internal fun addToCartApiCall(productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int, position: Int, eventLogs: EventLogs, activity: Activity, rllView: View) {
        // The chain steps write and read these holders: the token mapper writes bearerToken,
        // CartProductToCartLoader writes addToCartResp, and the saver and consumer read it.
        val addToCartResp: Ref.ObjectRef<CartProduct> = Ref.ObjectRef()
        // Starts as an empty CartProduct until the API result replaces it.
        addToCartResp.element = CartProduct()
        val bearerToken: Ref.ObjectRef<String> = Ref.ObjectRef()
        bearerToken.element = ""

        ifViewAttached(AddToCartApiCallAction(this, position, eventLogs, activity, rllView, bearerToken, productId, priceId, quantity, note, warehouseId, addToCartResp))
    }

    // Copies the cart quantity onto favourite products that are also in the cart
    internal fun addCartQntyToFavIfPresentInCart(cartProduct: List<CartProduct>?, favoriteProdList: FavouriteResponse): List<AddToFavoriteResponse>? {
        val favProductList = favoriteProdList.data
        if (!favProductList.isNullOrEmpty()) {

            if (!cartProduct.isNullOrEmpty()) {

                // Each pair is compared, and every match overwrites the last. If the cart holds
                // the same product twice, the later entry's quantity wins. For example, favourite
                // product 5 and cart product 5 with quantity 3 give cartQuantity "3".
                for (i in favProductList.indices) {
                    for (j in cartProduct.indices) {
                        // If a favourite has no product, the assignment is skipped. A null id on
                        // each side still counts as a match.
                        if (favProductList[i].product?.id == cartProduct[j].product?.id) {
                            // The favourite list is changed in place, and the quantity is stored
                            // as text.
                            favProductList[i].product?.cartQuantity = "${cartProduct[j].quantity}"
                        }
                    }
                }
            }
        }
        // Returns the same list, so null or empty data passes through unchanged.
        return favProductList
    }

    fun getProductFromProductId(productId: Int, favoriteProductList: List<AddToFavoriteResponse>, quantity: String, previousQuantity: Int, position: Int) {
        ifViewAttached(ProductFromProductIdAction(favoriteProductList, productId, quantity, previousQuantity, position))
    }

    internal fun postEventEkLogs(eventLogs: EventLogs, activity: Activity, view: View, screenName: String, eventValue: String) {
        // Builds the event from the activity, then sends it with the screen name and value. The
        // token mapper passes "Add to Cart" and "Favourite".
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity), screenName, activity, view, eventValue)
    }
}
