/*
 * Drives the search screen: it creates its interactors when a view attaches and drops them when
 * the view detaches. Each public request runs only while a view is attached and checks the network
 * before choosing between API work and the local database. Most network work goes to separate
 * view-action objects, which receive this presenter and read its public interactors and context.
 * Adding to the cart first checks stock, then builds fresh shared references that the add-to-cart
 * chain fills in. Pure helpers merge cart quantities into search results and selected units, and
 * mark products as favourites.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.favourite.FavouriteInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

class SearchPresenter(var context: Context?) : BasePresenter<SearchProductView>() {

    /**
     * These stay public because the add-to-cart function objects call orderInteractor and
     * cartInteractor directly. All six are null before attachView and after detachView.
     */
    var searchInteractor: SearchInteractor? = null
    var mainInteractor: MainInteractor? = null
    var orderInteractor: OrderInteractor? = null
    var cartInteractor: CartInteractor? = null
    private var favInteractor: FavouriteInteractor? = null
    private var productsInteractor: ProductsInteractor? = null

    /**
     * New interactors are created before super.attachView, so any view action that runs once a
     * view is attached finds them non-null.
     */
    override fun attachView(view: SearchProductView) {
        searchInteractor = SearchInteractor()
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        cartInteractor = CartInteractor()
        favInteractor = FavouriteInteractor()
        productsInteractor = ProductsInteractor()
        super.attachView(view)
    }

    /**
     * After this, the function objects' safe calls on these interactors yield null instead of
     * starting requests.
     */
    override fun detachView() {
        searchInteractor = null
        mainInteractor = null
        orderInteractor = null
        cartInteractor = null
        favInteractor = null
        productsInteractor = null
        super.detachView()
    }

    /**
     * Page 1 shows skeleton loading and starts a fresh search, while any other page, such as 3,
     * appends more results. With no network, only the progress indicator is hidden and a
     * no-network message is shown, so nothing is requested.
     */
    fun searchResults(
        warehouseId: Int,
        query: String,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View,
        showLoading: Boolean,
        page: Int,
        perPage: Int,
    ) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<SearchProductView> {
            override fun run(view: SearchProductView) {
                if (showLoading) view.showLinearProgressLoading()
                if (GlobalUtils.isNetworkAvailable(context)) {
                    if (page == 1) {
                        view.showSkeletonLoading()
                        getSearchesFromApiAndAddQuantityIfPresentInCart(
                            warehouseId, query, eventLog, activity, txvView, perPage
                        )
                    } else
                        loadMoreSearchResultsAndAddQuantityIfPresentInCart(
                            warehouseId, query, eventLog, activity, txvView, page, perPage
                        )
                } else {
                    view.hideLinearProgressLoading()
                    view.hideLinearProgressLoading()
                    showMessagePop(context?.getString(R.string.error_no_network))
                }
            }
        })
    }

    /**
     * Re-enters ifViewAttached, so the search action is skipped if the view detached in the
     * meantime.
     */
    private fun getSearchesFromApiAndAddQuantityIfPresentInCart(
        warehouseId: Int,
        query: String,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View,
        perPage: Int,
    ) {
        ifViewAttached(
            SearchesFromApiAction(
                this, eventLog, activity, txvView, warehouseId, query, perPage
            )
        )
    }

    /**
     * Carries page and perPage through to the action that loads the next page of results.
     */
    private fun loadMoreSearchResultsAndAddQuantityIfPresentInCart(
        warehouseId: Int,
        query: String,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View,
        page: Int,
        perPage: Int,
    ) {
        ifViewAttached(
            LoadMoreSearchResultsAction(
                this, eventLog, activity, txvView, warehouseId, query, page, perPage
            )
        )
    }

    /**
     * The network check picks the remote cart; offline, the cart comes from the local database
     * instead, and warehouseId and the logging arguments go unused.
     */
    fun getCartFromApiOrDb(warehouseId: Int, eventLog: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<SearchProductView> {

            override fun run(view: SearchProductView) {
                if (GlobalUtils.isNetworkAvailable(context))
                    getCartFromApi(warehouseId, eventLog, activity, txvView)
                else
                    getCartFromDb()
            }
        })
    }

    private fun getCartFromDb() {
        ifViewAttached(CartFromDbAction(this))
    }

    fun getCartFromApi(warehouseId: Int, eventLog: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(GetCartViewAction(this, eventLog, activity, txvView))
    }

    /**
     * Stock is checked against the local database before any request. quantity must parse as an
     * Int, because toInt throws NumberFormatException for text such as 2.5 before the check
     * starts.
     */
    fun addProductToCart(
        productId: Int,
        priceId: Int,
        quantity: String,
        note: String,
        warehouseId: Int,
        isProductAlwaysAvailable: Boolean,
        stock: Int,
        position: Int,
        eventLog: EventLogs, activity: Activity,
        txvView: View,
    ) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<SearchProductView> {

            override fun run(view: SearchProductView) {
                val checkIfStockAvailableSingle =
                    checkIfStockAvailable(
                        view.appDatabase,
                        isProductAlwaysAvailable,
                        stock,
                        quantity.toInt()
                    )

                val disposable: Disposable? = checkIfStockAvailableSingle.getSubscription()?.subscribe({
                    // Only the result "1" counts as in stock; any other value shows Out Of Stock
                    // and skips the request.
                    if (it == "1")
                        addToCartApiCall(
                            productId, priceId, quantity, note, warehouseId, position, eventLog, activity, txvView
                        )
                    else showMessagePop("Out Of Stock")

                }, { throwable: Throwable? ->
                    showMessagePop(showErrorMsgs(throwable?.localizedMessage ?: ""))
                })

                // Tracking the subscription in compositeDisposable lets the base presenter dispose
                // it later; a null subscription is simply not tracked.
                disposable?.let { compositeDisposable?.add(it) }
            }
        })
    }

    /**
     * Each call builds its own token and response references, so two adds in flight never share
     * state. The token starts empty and the response starts as a blank CartProduct until the
     * add-to-cart chain overwrites them.
     */
    fun addToCartApiCall(
        productId: Int,
        priceId: Int,
        quantity: String,
        note: String,
        warehouseId: Int,
        position: Int,
        eventLog: EventLogs,
        activity: Activity,
        txvView: View,
    ) {
        val addToCartResp = Ref.ObjectRef<CartProduct>()
        addToCartResp.element = CartProduct()
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""

        ifViewAttached(
            AddToCartViewAction(
                this,
                position,
                eventLog,
                activity,
                txvView,
                bearerToken,
                productId,
                priceId,
                quantity,
                note,
                warehouseId,
                addToCartResp
            )
        )
    }

    /**
     * Defers the update to updateCartFromSearch while a view is attached, passing previousQuantity
     * and position through to the update action.
     */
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
        txvView: View,
    ) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<SearchProductView> {
            override fun run(view: SearchProductView) {
                updateCartFromSearch(
                    warehouseId,
                    cartProductId,
                    quantity,
                    note,
                    previousQuantity,
                    position,
                    eventLog,
                    activity,
                    txvView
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
        ifViewAttached(
            UpdateCartFromSearchAction(
                this,
                eventLog,
                activity,
                txvView,
                quantity,
                note,
                warehouseId,
                cartProductId,
                previousQuantity,
                position
            )
        )
    }


    /**
     * Writes each matching cart quantity into the search products in place and returns the same
     * list. Both lists are scanned fully, so if two cart entries share a product id, the later one
     * wins. For example, search product 7 and a cart entry for product 7 with quantity 3 give
     * cartQuantity "3". A null or empty list on either side returns the search list unchanged.
     */
    fun addCartQntyToSearchIfPresentInCart(
        cartProduct: List<CartProduct>?,
        searchProduct: List<Products>?
    ): List<Products>? {

        if (!searchProduct.isNullOrEmpty() && !cartProduct.isNullOrEmpty()) {
            for (i in searchProduct.indices) {
                for (j in cartProduct.indices) {
                    if (searchProduct[i].id == cartProduct[j].product?.id) {
                        searchProduct[i].cartQuantity = cartProduct[j].quantity.toString()
                    }
                }
            }
        }
        return searchProduct
    }

    /**
     * Runs the action only while a view is attached; this presenter is not passed to it.
     */
    fun getProductFromProductId(
        productId: Int,
        searchProductList: List<Products>,
        quantity: String,
        previousQuantity: Int,
        position: Int
    ) {
        ifViewAttached(
            ProductFromProductIdAction(
                searchProductList,
                productId,
                quantity,
                previousQuantity,
                position
            )
        )
    }

    /**
     * The first favourite whose productId equals productId sets both flags, and entries with a
     * null productId are skipped. With no match, isFavorite becomes false and favoriteId null,
     * overwriting any earlier values; a null data leaves the object untouched.
     */
    private fun addIsFavFieldInProduct(
        productResponseObj: ProductResponseObj,
        favProductList: List<FavProducts>?,
        productId: Int
    ): ProductResponseObj {
        var isFav = false
        var favId: Int? = null

        if (!favProductList.isNullOrEmpty()) {
            for (i in favProductList.indices) {
                if (favProductList[i].productId != null && favProductList[i].productId == productId) {
                    isFav = true
                    favId = favProductList[i].id
                    break
                }

            }
        }
        productResponseObj.data?.isFavorite = isFav    // for favourite
        productResponseObj.data?.favoriteId = favId  // for remove from favourite
        return productResponseObj
    }


    /**
     * Products with exactly one unit price get an empty cartQuantity. Otherwise a non-empty sku
     * copies the cart quantity, so two prices, sku X and quantity 4 give "4"; anything else gets
     * an empty value. The returned response is new but carries only the same, now-mutated product
     * list, so its other fields keep their defaults.
     */
    fun addQntyFieldInSelectedUnit(cartResponse: CartResponse): CartResponse {
        val checkingCart = CartResponse()
        if (!cartResponse.cartProducts.isNullOrEmpty()) {
            for (i in cartResponse.cartProducts!!.indices) {
                if (cartResponse.cartProducts!![i].product?.unitPrice != null && cartResponse.cartProducts!![i].product?.unitPrice!!.size == 1) {
                    cartResponse.cartProducts!![i].selectedUnit?.cartQuantity = ""
                } else if (cartResponse.cartProducts!![i].selectedUnit?.sku != null && cartResponse.cartProducts!![i].selectedUnit!!.sku != "") {
                    cartResponse.cartProducts!![i].selectedUnit?.cartQuantity =
                        cartResponse.cartProducts!![i].quantity.toString()
                } else cartResponse.cartProducts!![i].selectedUnit?.cartQuantity = ""
            }
        }
        checkingCart.cartProducts = cartResponse.cartProducts
        return checkingCart
    }

    /**
     * Hands the deletion to its own view action, together with the list position and the logging
     * arguments.
     */
    fun deleteCartProduct(cartProdId: Int, warehouseId: Int, position: Int, eventLog: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(
            DeleteCartViewAction(
                this,
                position,
                eventLog,
                activity,
                txvView,
                cartProdId,
                warehouseId
            )
        )
    }

    /**
     * Builds the event from the activity first, then records it under screenName with eventValue;
     * AddToCartBearerFunction calls this with Add to Cart and Search.
     */
    fun postEventEkLogs(
        eventLogs: EventLogs,
        activity: Activity,
        view: View,
        screenName: String,
        eventValue: String
    ) {
        eventLogs.screenEvent(
            eventLogs.getCreateEvent(activity),
            screenName,
            activity, view, eventValue
        )
    }
}
