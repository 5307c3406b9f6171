/*
 * Drives the offers screen: it loads offer products and offer banners, flattens them into one list
 * of typed rows, and handles adding, updating and deleting cart items from that list. Each public
 * entry point wraps its work in ifViewAttached, so nothing runs while no view is attached, and
 * most steps are handed to separate view-action objects that receive this presenter. The
 * interactors and the CompositeDisposable exist only between attachView and detachView.
 * Subscriptions added to that composite are cancelled when the view detaches.
 */
package com.seltevex.order.feature.offers

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.internal.Ref

class OffersPresenter(val context: Context) : BasePresenter<OffersView>() {
    /**
     * These interactors are null outside the attach/detach window, so callers reach them with safe
     * calls.
     */
    internal var offersInteractor: OffersInteractor? = null
    private var productsInteractor: ProductsInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var orderInteractor: OrderInteractor? = null
    internal var splashInteractor: SplashInteractor? = null
    internal var categoryInteractor: CategoryInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    override fun attachView(view: OffersView) {
        super.attachView(view)
        offersInteractor = OffersInteractor()
        productsInteractor = ProductsInteractor()
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        splashInteractor = SplashInteractor()
        categoryInteractor = CategoryInteractor()
        cartInteractor = CartInteractor()
        // A fresh composite is needed on each attach, because an RxJava CompositeDisposable that
        // has been disposed also disposes anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        offersInteractor = null
        mainInteractor = null
        productsInteractor = null
        orderInteractor = null
        splashInteractor = null
        categoryInteractor = null
        cartInteractor = null
        // Disposing here, before super.detachView, cancels pending cart subscriptions while the
        // view is still set.
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * accessToken is not passed on here, unlike in loadMoreOfferProducts.
     */
    fun getAllOfferProducts(
        accessToken: String,
        warehouseId: Int,
        perPage: Int,
        page: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View,
        showLoading: Boolean
    ) {
        // A warehouse id of zero or below makes this call do nothing, with no message to the view.
        if (warehouseId > 0) {
            ifViewAttached(GetAllOfferProductsAction(this, showLoading, eventLogs, activity, txvView, warehouseId, perPage, page))
        }
    }

    internal fun getOffersFromDb() {
        ifViewAttached(OffersFromDbAction(this))
    }

    fun loadMoreOfferProducts(
        accessToken: String, warehouseId: Int, perPage: Int,
        currentPage: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        if (warehouseId > 0) {
            ifViewAttached(LoadMoreOfferProductsAction(this, eventLogs, activity, txvView, accessToken, warehouseId, perPage, currentPage))
        }
    }

    fun getOfferBanner() {
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
                // Safe calls here mean a detached presenter simply makes no request; a failure
                // shows its message in a toast.
                offersInteractor?.getOfferBannersFromApi(warehouseId, "offer")
                    ?.getSubscription()
                    ?.subscribe(OfferBannerConsumer(view), OfferBannerErrorConsumer(view))
            }
        })
    }

    // Item types: 1 = banner, 2 = offer product, 3 = no offers
    internal fun reArrangeOfferList(
        offerList: List<Products>?, bannersList: List<BannerHomeModel>? = null,
        isFirstPage: Boolean
    ): MutableList<OffersReArragned> {
        // Example: first page, two banners, three products gives four rows: one banner row holding
        // both banners, then three product rows. A later page with an empty product list gives an
        // empty result.
        val newList = arrayListOf<OffersReArragned>()
        if (isFirstPage) {
            // Banners appear only on the first page, as a single row that carries the whole banner
            // list.
            if (!bannersList.isNullOrEmpty()) {
                newList.add(OffersReArragned(null, bannersList, "banner"))
            }
        }
        // A null offer list adds no product rows and no "noOffers" row.
        offerList?.let {

            if (isFirstPage && it.isEmpty())
                newList.add(OffersReArragned(null, null, "noOffers"))
            else
                for (i in it.indices) {
                    // This tags the caller's Products objects in place, so the input list is
                    // changed as well.
                    it[i]?.type = "Offer Products"
                    newList.add(OffersReArragned(offerList[i], null, "Offer Products"))
                }
        }

        return newList
    }

    fun addProductToCart(
        productId: Int,
        priceId: Int,
        quantity: String,
        note: String,
        warehouseId: Int,
        isProductAlwaysAvailable: Boolean,
        stock: Int,
        position: Int,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View
    ) {

        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                // The quantity string is parsed with toInt before any subscription, so text that
                // is not a number throws here instead of reaching the error handler below.
                val checkIfStockAvailable = checkIfStockAvailable(
                    view.appDatabase,
                    isProductAlwaysAvailable,
                    stock,
                    quantity.toInt()
                )

                checkIfStockAvailable.getSubscription()?.subscribe({ t ->
                    if (t == "1")
                        addToCartApiCall(
                            productId,
                            priceId,
                            quantity,
                            note,
                            warehouseId,
                            position,
                            eventLog,
                            activity,
                            txvView
                        )
                    else {
                        showMessagePop("Out Of Stock")
                    }
                }, { t: Throwable? ->
                    val showErrorMsgs = showErrorMsgs(t?.localizedMessage ?: "")
                    showMessagePop(showErrorMsgs)
                })?.let {
                    // Keeping the disposable lets detachView cancel a stock check that is still
                    // running.
                    compositeDisposable?.add(it)
                }

            }
        })

    }

    private fun addToCartApiCall(
        productId: Int,
        priceId: Int,
        quantity: String,
        note: String,
        warehouseId: Int,
        position: Int,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        // Ref holders let the chained steps share the token and the API result.
        val addToCartResp: Ref.ObjectRef<CartProduct> = Ref.ObjectRef()
        // The holders are seeded with an empty CartProduct and an empty token, so the action never
        // reads an unset element.
        addToCartResp.element = CartProduct()
        val bearerToken: Ref.ObjectRef<String> = Ref.ObjectRef()
        bearerToken.element = ""
        ifViewAttached(AddToCartViewAction(this, position, eventLog, activity, txvView, bearerToken, productId, priceId, quantity, note, warehouseId, addToCartResp))
    }

    fun updateCart(
        warehouseId: Int,
        cartProductId: Int,
        quantity: String,
        note: String,
        isProductAlwaysAvailable: Boolean,
        stock: Int,
        previousQuantity: Int,
        position: Int,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        // This forwards straight to updateCartFromSearch, with no stock check on this path.
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                updateCartFromSearch(
                    warehouseId,
                    cartProductId,
                    quantity,
                    note,
                    previousQuantity,
                    position,
                    eventLog, activity, txvView
                )
            }

        })
    }

    private fun updateCartFromSearch(
        warehouseId: Int,
        cartProductId: Int,
        quantity: String,
        note: String,
        previousQuantity: Int,
        position: Int,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached(UpdateCartFromSearchAction(this, eventLog, activity, txvView, quantity, note, warehouseId, cartProductId, previousQuantity, position))
    }

    fun getProductFromProductId(
        productId: Int,
        searchProductList: List<Products>, quantity: String, previousQuantity: Int, position: Int
    ) {
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                // Every product whose id matches triggers its own view update. If none matches,
                // the view is not called.
                for (i in searchProductList.indices) {
                    if (searchProductList[i].id == productId) {
                        view.updateCartWithReqdValues(
                            searchProductList[i],
                            quantity,
                            previousQuantity,
                            position
                        )
                    }
                }
            }
        })
    }

    fun deleteCartProduct(
        cartProdId: Int,
        warehouseId: Int,
        position: Int,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached(DeleteCartProductViewAction(this, position, eventLog, activity, txvView, cartProdId, warehouseId))
    }

    internal fun addCartQntyToOfferIfPresentInCart(
        cartProduct: List<CartProduct>?,
        searchProduct: List<Products>?
    ): List<Products>? {
        // If either list is null or empty, the offer list is returned untouched.
        if (!searchProduct.isNullOrEmpty() && !cartProduct.isNullOrEmpty()) {
            for (i in searchProduct.indices) {
                for (j in cartProduct.indices) {
                    // When several cart entries share a product id, the last one in cart order
                    // sets the quantity. Example: cart quantities 2 then 5 for id 7 leave
                    // cartQuantity "5".
                    if (searchProduct[i].id == (cartProduct[j].product)?.id) {
                        searchProduct[i].cartQuantity = cartProduct[j].quantity.toString()
                    }
                }
            }
        }
        // The returned list is the same instance that was passed in, now carrying the cart
        // quantities.
        return searchProduct

    }

    fun getCategoriesFromDb(categoryId: Int) {
        ifViewAttached(GetCategoriesFromDbAction(this, categoryId))
    }

    internal fun postEventEkLogs(
        eventLogs: EventLogs,
        activity: Activity,
        view: View,
        screenName: String,
        eventValue: String
    ) {
        // A create event is built from the activity first and then logged together with the screen
        // name and value.
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity), screenName, activity, view, eventValue)
    }
}
