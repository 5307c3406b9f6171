/*
 * Drives the see-all product screen: each public method wraps its work in a view action that runs
 * only while a view is attached. Those actions read the presenter's interactors, context and
 * disposable container. Adding to cart first checks stock and, on "1", starts the add-to-cart
 * chain, while cart reads come from the local database. The interactors exist only between
 * attachView and detachView, so calls after detach see null interactors.
 */
package com.seltevex.order.feature.seeall

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.home.HomeInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.disposables.CompositeDisposable

class SeeAllPresenter(var context: Context) : BasePresenter<SeeAllView>() {
    override fun attachView(view: SeeAllView) {
        super.attachView(view)
        homeInteractor = HomeInteractor()
        mainInteractor = MainInteractor()
        cartInteractor = CartInteractor()
        orderInteractor = OrderInteractor()
        // A fresh container is made on each attach, because the one disposed in detachView would
        // dispose anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        homeInteractor = null
        mainInteractor = null
        cartInteractor = null
        orderInteractor = null
        // Disposing cancels the subscriptions added to the container, such as the stock check in
        // addProductToCart.
        compositeDisposable?.dispose()
        super.detachView()
    }


    /**
     * These are nullable because they are created on attach and cleared on detach; the view action
     * classes reach them through the presenter.
     */
    internal var homeInteractor: HomeInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    internal var orderInteractor: OrderInteractor? = null

    fun getAppCategoryFromApi(
        page: Int,
        appCatId: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {

        ifViewAttached(

            AppCategoryAction(
                this, eventLogs, activity,
                txvView, page, appCatId
            ))


    }

    fun getMoreProducts(
        page: Int,
        warehouseId: Int,
        appCatId: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {

        ifViewAttached(

            GetMoreProductsAction(
                this, eventLogs, activity,
                txvView, warehouseId, page, appCatId
            ))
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
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {

        ifViewAttached(object : MvpBasePresenter.ViewAction<SeeAllView> {
            override fun run(view: SeeAllView) {


                // quantity must parse as an Int, or toInt throws here before any stock check is
                // made.
                val checkIfStockAvailable =
                    checkIfStockAvailable(
                        view.appDatabase,
                        isProductAlwaysAvailable, stock, quantity.toInt()
                    )

                val subscription = getSubscription(checkIfStockAvailable)?.subscribe({


                    // Only the result "1" goes on to the cart request; any other value shows "Out
                    // Of Stock".
                    if (it == "1") {

                        addToCartApiCall(
                            productId, priceId, quantity,
                            note, warehouseId, position, eventLogs, activity, txvView
                        )

                    } else {

                        showMessagePop("Out Of Stock")

                    }


                }, {
                    showMessagePop(showErrorMsgs(it.localizedMessage?:""))
                })


                // The subscription is kept in the container so detachView can cancel it; if
                // getSubscription yields null, nothing is tracked.
                subscription?.let {
                    compositeDisposable?.add(it)
                }


            }
        })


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

        // These start values are replaced on the action as the chain runs: the token step sets
        // bearerToken and the save-response step sets addToCartResp.
        var addToCartResp = CartProduct()
        var bearerToken = ""

        ifViewAttached(

            AddToCartApiCallAction(
            this, position, eventLogs, activity,
            txvView, bearerToken, productId, priceId, quantity, note, warehouseId, addToCartResp
        )
        )


    }

    fun deleteCartProduct(
        cartProdId: Int,
        warehouseId: Int,
        position: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {


        ifViewAttached(
            DeleteCartViewAction(
                this, position, eventLogs, activity,
                txvView, cartProdId, warehouseId
            )
        )

    }

    fun updateCart(
        warehouseId: Int,
        cartProductId: Int,
        quantity: String,
        note: String,
        isProductAlwaysAvailable: Boolean,
        stock: Int,
        position: Int,
        previousQuantity: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {

        ifViewAttached(
            UpdateCartAction(
                    this, eventLogs, activity,
                    txvView, quantity, note, warehouseId, cartProductId, previousQuantity , position
                )
        )

    }

    fun getCartFromApiOrDb(warehouseId: Int) {

        // The cart is always read from the local database
        ifViewAttached(object : MvpBasePresenter.ViewAction<SeeAllView> {
            override fun run(view: SeeAllView) {
                getCartFromDb()
            }
        })


    }

    private fun getCartFromDb() {

        ifViewAttached(GetCartFromDbAction(this))

    }


    /**
     * Copies cart quantities onto the listed products by matching product id, changing the given
     * list in place and returning that same list. Products with no cart entry keep whatever
     * cartQuantity they already had.
     */
    internal fun checkCartProductAndQuantity(
        productListByCategory: MutableList<Products>,
        cartProduct: MutableList<CartProduct>
    ): MutableList<Products> {


        if (productListByCategory.isNotEmpty()) {

            for (i in productListByCategory.indices) {


                for (j in cartProduct.indices) {

                    // If two cart entries share a product id, the later one wins, so quantities 2
                    // then 3 leave "3". The cost grows with products times cart entries.
                    if (productListByCategory[i].id == cartProduct[j].product?.id) {

                        productListByCategory[i].cartQuantity = cartProduct[j].quantity.toString()
                    }

                }


            }


        }

        return productListByCategory

    }


    /**
     * Records a screen event from the event created for the activity, the given screen name and
     * the given value. The add-to-cart chain calls it with "Add to Cart" and "App Category".
     */
    internal fun postEventEkLogs(
        eventLogs: EventLogs,
        activity: Activity,
        view: View,
        screenName: String,
        eventValue: String
    ) {

        eventLogs.screenEvent(
            eventLogs.getCreateEvent(activity), screenName,
            activity, view, eventValue
        )

    }


}
