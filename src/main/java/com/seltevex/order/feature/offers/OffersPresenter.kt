package com.seltevex.order.feature.offers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View

import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.BannerResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer

class OffersPresenter(val context: Context) : BasePresenter<OffersView>() {
    private var offersInteractor: OffersInteractor? = null
    private var productsInteractor: ProductsInteractor? = null
    private var mainInteractor: MainInteractor? = null
    private var orderInteractor: OrderInteractor? = null
    private var splashInteractor: SplashInteractor? = null
    private var categoryInteractor: CategoryInteractor? = null
    private var cartInteractor: CartInteractor? = null
    override fun attachView(view: OffersView) {
        super.attachView(view)
        // New interactors and a new CompositeDisposable are made on every attach, since detachView
        // nulls them and disposes the old set; a disposed CompositeDisposable cannot take new
        // work.
        offersInteractor = OffersInteractor()
        productsInteractor = ProductsInteractor()
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        splashInteractor = SplashInteractor()
        categoryInteractor = CategoryInteractor()
        cartInteractor = CartInteractor()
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
        // Disposing drops the work added to the set so callbacks do not reach a detached view;
        // subscriptions not added to it keep running.
        compositeDisposable?.dispose()
        super.detachView()
    }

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
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {

                // A warehouse id of zero or less issues no request, so the view keeps its current
                // state.
                if (warehouseId > 0) {
                    val allOfferProducts =
                        offersInteractor!!.getAllOfferProducts(
                            warehouseId.toString(),
                            perPage,
                            page
                        )
                    allOfferProducts.getSubscription()
                        ?.doOnSubscribe {
                            // A refresh may skip the loading spinner by passing showLoading false;
                            // dismissProgressBar still runs in doFinally either way.
                            if (showLoading) {
                                view.showProgressBar(true)
                                view.showOfferProductsAfterLoading()
                            }
                        }?.doFinally {
                            view.dismissProgressBar()
                        }
                        ?.subscribe({ allOfferProducts ->
                            postEventEkLogs(eventLogs, activity, txvView, "Offer", "Offer Fetched")
                            if (allOfferProducts.products.isNullOrEmpty()) {
                                postEventEkLogs(
                                    eventLogs,
                                    activity,
                                    txvView,
                                    "Offer",
                                    "Product Not Found"
                                )
                            }
                            // Each offer whose id matches a product in the returned cart takes
                            // that cart quantity as a string, so the list shows what is already in
                            // the cart.
                            val offerList = addCartQntyToOfferIfPresentInCart(
                                allOfferProducts.cartProducts,
                                allOfferProducts.products
                            )

                            view.showOfferProducts(
                                reArrangeOfferList(offerList, null, page == 1),
                                allOfferProducts.cartDetail!!
                            )

                        }, { e: Throwable ->
                            postEventEkLogs(
                                eventLogs,
                                activity,
                                txvView,
                                "Offer",
                                "Fetched Failure"
                            )

                            view.enableOfferProductsAdd()
                            // Forces the message non-null, so an error without a message throws
                            // here.
                            Log.i("error", e.message!!)
                        })?.let {
                            compositeDisposable?.add(it)
                        }
                }
            }
        })

    }

    private fun getOffersFromDb() {
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                val categories = orderInteractor!!.getCartFromDb(view.appDatabase!!)
                categories.getSubscription()
                    ?.subscribe(BiConsumer<CartResponse, Throwable> { t1, t2 ->

                        if (t1 != null)
                            view.showOfferProducts(
                                null,
                                t1
                            )
                    })
            }
        })
    }

    fun loadMoreOfferProducts(
        accessToken: String, warehouseId: Int, perPage: Int,
        currentPage: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                if (warehouseId > 0) {
                    // Unlike getAllOfferProducts, no doFinally dismisses the progress bar here,
                    // and the result is not added to compositeDisposable.
                    offersInteractor!!.getAllOfferProducts(warehouseId.toString(), perPage, currentPage).getSubscription()?.doOnSubscribe {
                        view.showProgressBar(true)
                    }?.subscribe({ offerProducts ->
                        postEventEkLogs(
                            eventLogs,
                            activity,
                            txvView,
                            "Offer",
                            "Offer Fetched"
                        )
                        if (offerProducts?.products.isNullOrEmpty()) {
                            postEventEkLogs(
                                eventLogs,
                                activity,
                                txvView,
                                "Offer",
                                "Product Not Found"
                            )
                        }
                        var products = addCartQntyToOfferIfPresentInCart(
                            offerProducts?.cartProducts,
                            offerProducts?.products
                        )
                        // On a later page an empty or null result shows the bottom navigation
                        // instead of adding items, ending paging.
                        if (!products.isNullOrEmpty())
                            view.showOfferProducts(
                                reArrangeOfferList(products, null, currentPage == 1),
                                offerProducts?.cartDetail!!
                            )
                        else
                            view.showBottomNavigation()
                    }, {
                        postEventEkLogs(
                            eventLogs,
                            activity,
                            txvView,
                            "Offer",
                            "Fetched Failure"
                        )
                        view.showBottomNavigation()
                    })
                }
            }
        })
    }

    fun getOfferBanner() {
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
                // Safe calls here mean a detached presenter simply makes no request; a failure
                // hides the banner.
                offersInteractor?.getOfferBannersFromApi(warehouseId, "offer")
                    ?.getSubscription()
                    ?.subscribe(
                        { bannerResponse: BannerResponse -> view.showOfferBanner(bannerResponse) },
                        { view.hideOfferBanner() }
                    )
            }
        })
    }

    // Item types: 1 = banner, 2 = offer product, 3 = no offers
    private fun reArrangeOfferList(
        offerList: List<Products>?, bannersList: List<BannerHomeModel>? = null,
        isFirstPage: Boolean
    ): MutableList<OffersReArragned> {
        val newList = arrayListOf<OffersReArragned>()
        // Banners go only at the head of the first page so appended pages never repeat them.
        if (isFirstPage) {
            if (!bannersList.isNullOrEmpty()) {
                // Item type 1 carries the whole banner list in one row.
                newList.add(OffersReArragned(null, bannersList, "banner", 1, null))
            }
        }
        offerList?.let {

            // An empty first page yields one "noOffers" item (type 3); an empty later page adds
            // nothing, and a null list adds nothing on any page.
            if (isFirstPage && it.isEmpty())
                newList.add(OffersReArragned(null, null, "noOffers", 3, null))
            else
                for (i in it.indices) {
                    // Each product's own type is set to match the wrapper's label before it is
                    // wrapped as type 2.
                    it[i]?.type = "Offer Products"
                    newList.add(OffersReArragned(offerList[i], null, "Offer Products", 2, null))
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
                // The stock check emits "1" when the quantity may be added; any other value shows
                // the out-of-stock popup. quantity.toInt() throws here, outside the stream, when
                // the text is not a whole number.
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
        var addToCartResp = CartProduct()
        var bearerToken: String? = ""
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                view.showToast("Adding to cart..")
                view.getAccessToken().getSubscription()?.flatMap(object :
                    io.reactivex.functions.Function<String, Single<CartProduct>> {
                    override fun apply(token: String): Single<CartProduct>? {
                        bearerToken = token
                        // An empty token is sent as-is with no "Bearer " prefix; any other token
                        // gets the prefix.
                        if (bearerToken != "") bearerToken = "Bearer $bearerToken"
                        val addToCartRequest =
                            AddToCartRequest(productId, priceId, quantity, note)
                        postEventEkLogs(eventLog, activity, txvView, "Add to Cart", "Offer")
                        // If the interactor was cleared by detachView this returns null, which
                        // flatMap treats as an error, so the failure consumer runs.
                        return cartInteractor?.addProductToCart(
                            bearerToken!!,
                            warehouseId,
                            addToCartRequest,
                            context
                        )
                    }
                })?.flatMap(object :
                    io.reactivex.functions.Function<CartProduct, Single<CartResponse>> {
                    override fun apply(addToCartResponse: CartProduct): Single<CartResponse>? {
                        // Kept outside the chain so the final consumer can pass the server's line
                        // to showUpdateBtns after the later steps have replaced the emitted value.
                        addToCartResp = addToCartResponse
                        return orderInteractor?.getCartFromDb(view.appDatabase)
                    }
                })?.flatMap(object :
                    io.reactivex.functions.Function<CartResponse, Single<CartResponse>> {
                    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
                        val cartProducts = cartFromDb.cartProducts
                        val cartProducts1 = mutableListOf<CartProduct>()
                        cartProducts?.let {
                            cartProducts1.addAll(it)
                        }
                        // The server's new cart line is appended to the stored cart list so the
                        // local copy matches without a second fetch; a null stored list becomes a
                        // one-item list.
                        cartProducts1.add(addToCartResp)
                        cartFromDb.cartProducts = cartProducts1
                        return orderInteractor?.saveCartToDb(
                            cartFromDb,
                            view.appDatabase
                        ).getSubscription()
                    }

                })
                    ?.subscribe(object : Consumer<CartResponse> {
                        override fun accept(cartResponse: CartResponse) {
                            view.enableAddBtn(position)
                            // The cart count saved to preferences is the number of cart lines,
                            // zero when the list is null.
                            val cartProductsSize = cartResponse.cartProducts?.size ?: 0
                            PreferenceUtils.saveCartCount(
                                cartProductsSize,
                                context
                            )
                            view.showUpdateBtns(
                                addToCartResp,
                                productId,
                                position,
                                cartResponse
                            )
                            view.showToast("Added to cart successfully.")

                        }
                    }, object : Consumer<Throwable> {
                        @SuppressLint("StringFormatInvalid")
                        @Throws(Exception::class)
                        override fun accept(throwable: Throwable) {
                            view.enableAddBtn(position)
                            val errorString = showErrorMsgs(throwable?.localizedMessage ?: "")
                            showMessagePop(errorString)

                        }
                    })
                    ?.let {
                        compositeDisposable?.add(it)

                    }
            }
        })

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
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                view.getAccessToken().getSubscription()?.flatMap(object :
                    io.reactivex.functions.Function<String, Single<CartProduct>> {
                    override fun apply(t: String): Single<CartProduct> {
                        view.showProgressDialog("Updating Cart..")
                        postEventEkLogs(eventLog, activity, txvView, "Cart Updated", "Offer")
                        return cartInteractor!!.updateCartProduct(
                            "Bearer $t",
                            warehouseId,
                            cartProductId,
                            quantity,
                            note, context
                        )
                    }

                })?.flatMap(object :
                    io.reactivex.functions.Function<CartProduct, Single<CartResponse>> {
                    override fun apply(t: CartProduct): Single<CartResponse> {
                        return orderInteractor!!.getCartFromDb(view.appDatabase!!)
                    }
                })?.flatMap(object :
                    io.reactivex.functions.Function<CartResponse, Single<CartResponse>> {
                    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
                        val addToCartResponse = CartProduct()
                        // A freshly built CartProduct supplies the id, so this block runs only
                        // when that default is non-null; the cart is then scanned and its matching
                        // product's id passed on with an empty search list.
                        addToCartResponse.cartProductId?.let {
                            // Forces the indices non-null; a stored cart with a null product list
                            // throws here.
                            for (i in cartFromDb.cartProducts?.indices!!) {
                                if (cartFromDb.cartProducts!![i].cartProductId == it) {
                                    cartFromDb.cartProducts!![i].product?.id?.let { productId ->
                                        getProductFromProductId(
                                            productId,
                                            emptyList(),
                                            quantity,
                                            previousQuantity,
                                            position
                                        )
                                    }
                                }
                            }
                        }

                        return orderInteractor!!.saveCartToDb(
                            cartFromDb,
                            view.appDatabase!!
                        ).getSubscription()
                    }

                })?.subscribe(object : Consumer<CartResponse> {
                    override fun accept(cartResponse: CartResponse) {
                        view.hideProgressDialog()
                        val cartProductsSize = cartResponse.cartProducts?.size ?: 0
                        PreferenceUtils.saveCartCount(
                            cartProductsSize,
                            context
                        )
                        view.showUpdatedCartViews(
                            position,
                            quantity,
                            previousQuantity,
                            cartResponse
                        )
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(t: Throwable) {
                        view.hideProgressDialog()

                        val errorString = showErrorMsgs(t?.localizedMessage ?: "")
                        showMessagePop(errorString)
                    }
                })?.let {
                    compositeDisposable?.add(it)
                }

            }

        })
    }

    fun getProductFromProductId(
        productId: Int,
        searchProductList: List<Products>, quantity: String, previousQuantity: Int, position: Int
    ) {
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                for (i in searchProductList.indices) {
                    if (searchProductList[i].id == productId) {
                        view.updateOfferProductsQuantity(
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
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                view.getAccessToken().getSubscription()?.flatMap(object :
                    io.reactivex.functions.Function<String, Single<String>> {
                    override fun apply(t: String): Single<String> {
                        view.showProgressDialog("Deleting product..")
                        postEventEkLogs(eventLog, activity, txvView, "Offer", "Cart Product Deleted")
                        return cartInteractor!!.deleteProductInCart(
                            "Bearer $t",
                            warehouseId,
                            cartProdId,
                            context
                        )
                    }
                })?.flatMap(object :
                    io.reactivex.functions.Function<String, Single<CartResponse>> {
                    override fun apply(t: String): Single<CartResponse> {
                        return orderInteractor!!.getCartFromDb(view.appDatabase!!)
                    }
                })?.doOnSuccess {
                    // The progress dialog is hidden once the cart has been read, before the
                    // removal and save; the later call hides it again.
                    view.hideProgressDialog()
                }?.flatMap(object :
                    io.reactivex.functions.Function<CartResponse, Single<CartResponse>> {
                    override fun apply(t: CartResponse): Single<CartResponse>? {
                        // The item is removed by list index, so position must index into the cart
                        // as read from the database; a position past the end throws and the error
                        // consumer shows the message popup.
                        t.cartProducts?.remove(t.cartProducts!![position])
                        view.hideProgressDialog()
                        return orderInteractor!!.saveCartToDb(t, view.appDatabase!!).getSubscription()

                    }
                })?.subscribe({ deleteCartResponse ->
                    val cartProductsSize = 0
                    // The count saved here is always zero after a delete, whatever remains in the
                    // cart; getOffersFromDb then redraws from the stored cart.
                    PreferenceUtils.saveCartCount(
                        cartProductsSize,
                        context
                    )
                    getOffersFromDb()
                    view.showToast("Product Deleted Successfully.")
                }, { throwable ->
                    val errorString = showErrorMsgs(throwable?.localizedMessage ?: "")
                    showMessagePop(errorString)

                })?.let {
                    compositeDisposable?.add(it)
                }
            }
        })
    }

    private fun addCartQntyToOfferIfPresentInCart(
        cartProduct: List<CartProduct>?,
        searchProduct: List<Products>?
    ): List<Products>? {
        // Both lists must be non-empty; otherwise the search list is returned unchanged. For 20
        // offers and 5 cart lines this compares 100 pairs, and a later matching cart line
        // overwrites an earlier one.
        if (!searchProduct.isNullOrEmpty() && !cartProduct.isNullOrEmpty()) {
            for (i in searchProduct.indices) {
                for (j in cartProduct.indices) {
                    if (searchProduct[i].id == (cartProduct[j].product)?.id) {
                        searchProduct[i].cartQuantity = cartProduct[j].quantity.toString()
                    }
                }
            }
        }
        return searchProduct

    }

    fun getCategoriesFromDb(categoryId: Int) {
        ifViewAttached(object : ViewAction<OffersView> {
            override fun run(view: OffersView) {
                // Errors are only printed; the view gets no callback on failure.
                categoryInteractor!!.getCategoriesAndSubsFromDb(view.appDatabase!!).getSubscription()?.subscribe(
                    { categories ->
                        view.showCategoryProducts(categories, null, null, categoryId, null)
                    },
                    { t -> println("err") })
            }
        })
    }

    private fun postEventEkLogs(
        eventLogs: EventLogs,
        activity: Activity,
        view: View,
        screenName: String,
        eventValue: String
    ) {
        // Every event is sent through the create event built from the given activity.
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity), screenName, activity, view, eventValue)
    }
}
