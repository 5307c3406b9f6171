/*
 * Backs the brand product screen: it loads one page of a brand's products, marks them with
 * quantities from the locally stored cart, and adds, updates and deletes cart lines. Every cart
 * action and the product load run as an RxJava chain that first fetches a token, then calls an
 * interactor, then reads or writes the cart in the local database. Interactors and the
 * CompositeDisposable exist only between attachView and detachView, so calls must happen while a
 * view is attached. Each subscription goes into the shared CompositeDisposable, which detachView
 * disposes. Errors are told apart by their message text and lead to a session reset, an app reload
 * or a message.
 */
package com.seltevex.order.feature.brands

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter for a BrandsView; the Context it holds is used for the network check, preferences and
 * string resources.
 */
class BrandsPresenter(var context: Context) : BasePresenter<BrandsView>() {

    /**
     * These interactors are nullable because they exist only while a view is attached: attachView
     * builds them and detachView sets them back to null.
     */
    private var productsInteractor: ProductsInteractor? = null
    private var splashInteractor: SplashInteractor? = null
    internal var orderInteractor: OrderInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var brandsInteractor: BrandsInteractor? = null
    internal var cartInteractor: CartInteractor? = null

    override fun attachView(view: BrandsView) {
        super.attachView(view)
        this.productsInteractor = ProductsInteractor()
        this.splashInteractor = SplashInteractor()
        this.orderInteractor = OrderInteractor()
        this.mainInteractor = MainInteractor()
        this.brandsInteractor = BrandsInteractor()
        this.cartInteractor = CartInteractor()
        // A new CompositeDisposable is needed on each attach because detachView disposes the old
        // one, and a disposed CompositeDisposable at once disposes anything added to it later.
        this.compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        this.productsInteractor = null
        this.splashInteractor = null
        this.orderInteractor = null
        this.mainInteractor = null
        this.brandsInteractor = null
        this.cartInteractor = null
        // Disposing before super.detachView cancels running chains, so their callbacks do not
        // reach a view that is going away.
        this.compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Loads one page of a brand's products in a fixed order: configs from the DB, then the token,
     * then the stored cart, then the products API. Each step stores a value that a later step or
     * the success handler reads.
     */
    fun getBrandProductsFromApi(
        page: Int,
        brandId: Int,
        eventLogs: EventLogs,
        activity: Activity,
        cnlBrands: View
    ) {
        ifViewAttached { view ->
            view.showSkeletonLoading()

            // Without network no request is made, and the skeleton shown just above is hidden
            // again.
            if (GlobalUtils.isNetworkAvailable(context)) {
                // These locals are written inside the flatMap lambdas and read by later steps, so
                // they carry state along the chain.
                var temp = ""
                var cartResponse = CartResponse()
                var configModel = ConfigResponse()
                var cartProducts = mutableListOf<CartProduct>()
                val wareHouseId = PreferenceUtils.getWarehouseIdFromPref(context)

                this.getConfigsFromDb(view.appDatabase)
                    .flatMap {
                        configModel = it
                        mainInteractor?.getToken(
                            view.appDatabase,
                            context,
                            eventLogs,
                            activity,
                            cnlBrands,
                            "Brands"
                        )
                    }
                    .flatMap {
                        // An empty token stays empty; any other token gets the bearer prefix, e.g.
                        // abc becomes "Bearer abc".
                        temp = if (it == "") it else "Bearer $it"
                        orderInteractor?.getCartFromDb(view.appDatabase)
                    }
                    .flatMap {
                        // The saved cart count follows the local cart; a cart whose product list
                        // is null counts as 0.
                        val count = it.cartProducts?.size ?: 0
                        PreferenceUtils.saveCartCount(count, context)
                        cartResponse = it
                        // This copy of the cart lines is what checkCartProductAndQuantity later
                        // matches against the products.
                        it.cartProducts?.let { it1 -> cartProducts.addAll(it1) }
                        this.postEventEkLogs(
                            eventLogs,
                            activity,
                            cnlBrands,
                            "Brands",
                            "View Products"
                        )
                        // wareHouseId was read from preferences before the chain started, so a
                        // change made while the chain runs is not picked up.
                        brandsInteractor?.getAllProducts(temp, wareHouseId, page, brandId)
                    }
                    .getSubscription()
                    ?.subscribe({ response ->
                        val mProducts =
                            this.checkCartProductAndQuantity(response?.data, cartProducts)
                        // The products already carry cart quantities at this point, and the view
                        // gets the page and the stored cart along with them.
                        view.hideSkeletonLoading()
                        view.showBrandProductsInView(response, mProducts, page, cartResponse)
                    }, { error ->
                        view.hideSkeletonLoading()
                        view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                    })
                    ?.let { this.compositeDisposable?.add(it) }
            } else {
                view.hideSkeletonLoading()
                view.showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Gives each product found in the cart that line's quantity as a string, changing the Products
     * objects in place and returning the same list. A match compares the product id with the
     * nested product id of each cart line, so a cart line with a null product never matches. If
     * two lines hold the same product, the later one wins: quantities 2 then 5 leave cartQuantity
     * "5". A null or empty list is returned as it is.
     */
    private fun checkCartProductAndQuantity(
        productListByCategory: List<Products>?,
        cartProduct: List<CartProduct>
    ): List<Products>? {
        if (!productListByCategory.isNullOrEmpty()) {
            for (i in productListByCategory.indices) {
                for (j in cartProduct.indices) {
                    if (productListByCategory[i].id == cartProduct[j].product?.id) {
                        productListByCategory[i].cartQuantity = cartProduct[j].quantity.toString()
                    }
                }
            }
        }
        return productListByCategory
    }

    /**
     * Checks stock first and sends the add request only when the check emits "1"; any other value
     * shows an out-of-stock popup. quantity.toInt() runs before the check is built, so a
     * non-numeric quantity throws here and never reaches the error callback.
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
        eventLogs: EventLogs,
        activity: Activity,
        cnlBrands: View
    ) {
        ifViewAttached { view ->
            checkIfStockAvailable(
                view.appDatabase,
                isProductAlwaysAvailable,
                stock,
                quantity.toInt()
            )
                .getSubscription()
                ?.subscribe({
                    if (it == "1") {
                        addToCartApiCall(
                            productId,
                            priceId,
                            quantity,
                            note,
                            warehouseId,
                            position,
                            eventLogs,
                            activity,
                            cnlBrands
                        )
                    } else {
                        showMessagePop("Out Of Stock")
                    }
                }, { error ->
                    showMessagePop(showErrorMsgs(error.localizedMessage ?: ""))
                })
                ?.let { this.compositeDisposable?.add(it) }
        }
    }

    /**
     * Posts the new line to the API, then appends the returned CartProduct to the stored cart and
     * saves it, so the local cart reflects the add without a refetch. The lambdas set result and
     * temp, which later steps and the success handler read.
     */
    private fun addToCartApiCall(
        productId: Int,
        priceId: Int,
        quantity: String,
        note: String,
        warehouseId: Int,
        position: Int,
        eventLogs: EventLogs,
        activity: Activity,
        cnlBrands: View
    ) {

        var temp = ""
        var result = CartProduct()

        this.ifViewAttached { view ->
            mainInteractor?.getToken(
                view.appDatabase,
                context,
                eventLogs,
                activity,
                cnlBrands,
                "Brands"
            )
                ?.flatMap {
                    temp = if (it == "") it else "Bearer $it"
                    val orderConfirmRequest =
                        AddToCartRequest(productId, priceId, quantity, note)
                    this.postEventEkLogs(eventLogs, activity, cnlBrands, "Add to Cart", "Brands")
                    // The request is built and the event logged inside the chain, so both happen
                    // only after a token has been obtained.
                    cartInteractor?.addProductToCart(
                        temp,
                        warehouseId,
                        orderConfirmRequest,
                        context
                    )
                }
                ?.flatMap {
                    result = it
                    orderInteractor?.getCartFromDb(view.appDatabase)
                }
                ?.flatMap { cartModel ->
                    var cartProducts = mutableListOf<CartProduct>()
                    cartModel.cartProducts?.let { it -> cartProducts.addAll(it) }
                    // The returned line is appended without checking for an existing line with the
                    // same product.
                    cartProducts.add(result)
                    cartModel.cartProducts = cartProducts

                    orderInteractor?.saveCartToDb(cartModel, view.appDatabase).getSubscription()
                }
                .getSubscription()
                ?.subscribe({ response ->
                    val cartCount = response.cartProducts?.size ?: 0
                    PreferenceUtils.saveCartCount(cartCount, this.context)
                    // The response is the cart after the save, so the count saved just above
                    // includes the appended line.
                    view.showUpdateBtns(result, productId, position, response)
                    view.showToast("Added to cart successfully.")
                }, { error ->
                    if (error.localizedMessage == "Session Expired! Please login to continue.") {
                        // A session expiry is recognised only by this exact message text.
                        view.clearAllDataAndRelaodApp()
                    } else {
                        // Any message that contains 400 clears the stored cart number and reloads
                        // the app. The exact text "warehouse change" does the same with a fixed
                        // message, and every other error shows a popup.
                        if ((error.localizedMessage ?: "").contains("400")) {
                            PreferenceUtils.saveCartNumberToPreference(context, "")
                            val msg = context.getString(
                                R.string.city_currently_closed,
                                PreferenceUtils.getWarehouseTitleFromPref(context)
                            )
                            // The shown text is everything before the first "400": "City closed
                            // 400" shows "City closed ", and a message that starts with 400 shows
                            // an empty string.
                            view.showErrorMsgAndReloadApp(
                                (error.localizedMessage ?: "msg").substringBefore(
                                    "400"
                                )
                            )
                        } else {
                            if ((error.localizedMessage ?: "") == "warehouse change") {
                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                            } else {
                                showMessagePop(showErrorMsgs(error.localizedMessage ?: ""))
                            }
                        }
                    }
                })
                ?.let { this.compositeDisposable?.add(it) }
        }
    }

    /**
     * Changes the quantity and note of an existing cart line: it checks stock, sends the update
     * for cartProductId and replaces that line in the stored cart. On out-of-stock, on a failed
     * stock check and on an ordinary API error, the view is told to show previousQuantity again at
     * position1 and the skeleton is hidden.
     */
    fun updateCart(
        warehouseId: Int, cartProductId: Int, quantity: String, note: String,
        isProductAlwaysAvailable: Boolean,
        stock: Int,
        position: Int,
        eventLogs: EventLogs,
        activity: Activity,
        cnlBrands: View,
        previousQuantity: Int,
        position1: Int
    ) {

        ifViewAttached { view ->
            var result = CartProduct()
            var temp = ""

            checkIfStockAvailable(
                view.appDatabase,
                isProductAlwaysAvailable,
                stock,
                quantity.toInt()
            )
                .getSubscription()
                ?.subscribe({ stockResult ->
            if (stockResult == "1") {
            mainInteractor?.getToken(
                view.appDatabase,
                context,
                eventLogs,
                activity,
                cnlBrands,
                "Brands"
            )
                ?.flatMap {
                    temp = if (it == "") it else "Bearer $it"
                    // Named arguments leave the product and price fields at their defaults; the
                    // line is chosen by cartProductId in the call.
                    val orderConfirmRequest = AddToCartRequest(quantity = quantity, note = note)
                    this.postEventEkLogs(eventLogs, activity, cnlBrands, "Update to Cart", "Brands")
                    cartInteractor?.updateCartProduct(
                        temp,
                        warehouseId,
                        cartProductId,
                        orderConfirmRequest,
                        context
                    )
                }
                ?.flatMap {
                    result = it
                    orderInteractor?.getCartFromDb(view.appDatabase)
                }
                ?.flatMap { cartModel ->
                    val cartProducts = mutableListOf<CartProduct>()
                    cartModel.cartProducts?.let { it -> cartProducts.addAll(it) }

                    // Stays -1 when the product is not found, and the result is appended
                    var index = -1
                    if (cartProducts.isNotEmpty()) {
                        for (i in cartProducts.indices) {
                            if (cartProducts[i].id == cartProductId) {
                                index = i
                                break
                            }
                        }
                    }
                    // With stored line ids 7 and 9 and cartProductId 9, index 1 is replaced by the
                    // API result; with cartProductId 12, the result is appended as a third line.
                    if (index >= 0) cartProducts[index] = result else cartProducts.add(result)

                    cartModel.cartProducts = cartProducts

                    orderInteractor?.saveCartToDb(cartModel, view.appDatabase).getSubscription()
                }
                .getSubscription()
                ?.subscribe({
                    view.hideSkeletonLoading()
                    // Only the updated line goes to the view; this path does not change the saved
                    // cart count.
                    view.updateCartProductQuantityForMultiSku(result)
                }, { error ->
                    if (error.localizedMessage == "Session Expired! Please login to continue.") {
                        view.clearAllDataAndRelaodApp()
                    } else {
                        if ((error.localizedMessage ?: "").contains("400")) {
                            PreferenceUtils.saveCartNumberToPreference(context, "")
                            val msg = context.getString(
                                R.string.city_currently_closed,
                                PreferenceUtils.getWarehouseTitleFromPref(context)
                            )
                            view.showErrorMsgAndReloadApp(
                                (error.localizedMessage ?: "msg").substringBefore(
                                    "400"
                                )
                            )
                        } else {
                            if ((error.localizedMessage ?: "") == "warehouse change") {
                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                            } else {
                                view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                                // Only this fallback branch restores the previous quantity; the
                                // session, 400 and warehouse branches reload the app instead.
                                view.setPrevQntyOnUpdateError(previousQuantity, position1)
                                view.hideSkeletonLoading()
                            }
                        }
                    }
                })
                ?.let { this.compositeDisposable?.add(it) }
            } else {
                // Out-of-stock makes no request and puts the view back to the quantity it showed
                // before.
                showMessagePop("Out Of Stock")
                view.setPrevQntyOnUpdateError(previousQuantity, position1)
                view.hideSkeletonLoading()
            }
                }, { error ->
                    showMessagePop(showErrorMsgs(error.localizedMessage ?: ""))
                    view.setPrevQntyOnUpdateError(previousQuantity, position1)
                    view.hideSkeletonLoading()
                })
                ?.let { this.compositeDisposable?.add(it) }
        }
    }

    /**
     * Unlike add and update, a delete fetches the whole cart again from the API afterwards and
     * overwrites the local copy with it, rather than editing the stored list. The delete button at
     * position stays disabled until either callback runs.
     */
    fun deleteCartProduct(
        cartProdId: Int,
        warehouseId: Int,
        position: Int,
        eventLogs: EventLogs,
        activity: Activity,
        cnlBrands: View
    ) {

        ifViewAttached { view ->
            view.disableDeleteBtn(position)
            var temp = ""
            mainInteractor?.getToken(
                view.appDatabase,
                context,
                eventLogs,
                activity,
                cnlBrands,
                "Brands"
            )
                ?.flatMap {
                    temp = if (it == "") it else "Bearer $it"
                    this.postEventEkLogs(eventLogs, activity, cnlBrands, "Delete Cart Product", "Brands")
                    cartInteractor?.deleteCartProduct(temp, cartProdId, context)
                }
                ?.flatMap {
                    this.postEventEkLogs(eventLogs, activity, cnlBrands, "View Cart", "Brands")
                    // The token set in the first step is reused, so both requests carry the same
                    // bearer value.
                    orderInteractor?.getCart(temp, warehouseId, context)
                }
                ?.flatMap {
                    orderInteractor?.saveCartToDb(it, view.appDatabase).getSubscription()
                }
                .getSubscription()
                ?.subscribe({ response ->
                    view.enableDeleteBtn(position)
                    val count = response.cartProducts?.size ?: 0
                    // The count comes from the refetched cart, so it matches what the server now
                    // holds.
                    PreferenceUtils.saveCartCount(count, context)

                    view.hideLoading()
                    view.hideUpdateViewAndShowAddView(response, position)

                    showMessagePop("Cart product deleted successfully.")
                }, { error ->
                    view.enableDeleteBtn(position)
                    if (error.localizedMessage == "Session Expired! Please login to continue.") {
                        view.clearAllDataAndRelaodApp()
                    } else if ((error.localizedMessage ?: "").contains("400")) {
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        val msg = context.getString(
                            R.string.city_currently_closed,
                            PreferenceUtils.getWarehouseTitleFromPref(context)
                        )
                        view.showErrorMsgAndReloadApp(
                            (error.localizedMessage ?: msg).substringBefore(
                                "400"
                            )
                        )
                    } else if ((error.localizedMessage ?: "") == "warehouse change") {
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                    } else {
                        view.hideLoading()
                        view.showErrorDialog(showErrorMsgs(error.localizedMessage ?: ""))
                    }
                })
                ?.let { this.compositeDisposable?.add(it) }
        }
    }


    /**
     * Only the local DB is read; warehouseId takes no part.
     */
    fun getCartFromApiOrDb(warehouseId: Int) {
        ifViewAttached {
            this.getCartFromDb()
        }
    }

    /**
     * Refreshes the saved cart count and the view's counter from the local cart. The saved count
     * falls back to 0 for a null list, while the view gets the raw size, which may be null.
     */
    private fun getCartFromDb() {
        ifViewAttached { ifAttached ->
            orderInteractor?.getCartFromDb(ifAttached.appDatabase)
                ?.getSubscription()
                ?.subscribe({

                    val count = it.cartProducts?.size ?: 0
                    PreferenceUtils.saveCartCount(count, context)

                    ifAttached.showCartItemCount(it.cartProducts?.size)
                }, {
                    // The disposable here is added to compositeDisposable, so it is disposed on
                    // detach.
                    showMessagePop(it.localizedMessage)
                })?.let { compositeDisposable?.add(it) }
        }

    }

    /**
     * Builds a create event for the activity and passes it to screenEvent with a screen name and
     * an event value. Callers use the two in both orders: the product load passes "Brands" as the
     * screen and "View Products" as the value, while the cart actions pass the action as the
     * screen and "Brands" as the value.
     */
    private fun postEventEkLogs(
        eventLogs: EventLogs, activity: Activity, konnectView: View,
        screenName: String, eventValue: String
    ) {
        eventLogs.screenEvent(
            eventLogs.getCreateEvent(activity),
            screenName,
            activity,
            konnectView,
            eventValue
        )
    }


}
