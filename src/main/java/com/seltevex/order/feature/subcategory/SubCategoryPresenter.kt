/*
 * Presenter for the sub-category screen: it loads categories, products and the cart, checks stock,
 * and adds, updates or deletes cart items. Interactors and the CompositeDisposable are created in
 * attachView and dropped in detachView, so requests only work between the two. Several operations
 * build an action object holding a reference back to this presenter and pass it to ifViewAttached.
 * The action steps then reach the interactors and context through that reference. Helper methods
 * mutate the lists they are given, marking cart quantities on products and unit quantities on cart
 * items before the view shows them.
 */
package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.category.CategoryInteractor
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
import com.seltevex.order.utils.extensions.subscription
import com.seltevex.order.utils.util.GlobalUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * context is also read by the add-to-cart steps through action.presenter.context, for saving the
 * cart count and for the API call.
 */
class SubCategoryPresenter(var context: Context) : BasePresenter<SubCategoryView>() {

    /**
     * These public interactors are read by the action classes. They are null before attachView and
     * after detachView, so steps calling them with ?. return null instead of a Single.
     */
    var productsInteractor: ProductsInteractor? = null
    var categoryInteractor: CategoryInteractor? = null
    var cartInteractor: CartInteractor? = null
    var mainInteractor: MainInteractor? = null
    var orderInteractor: OrderInteractor? = null
    private var favInteractor: FavouriteInteractor? = null

    override fun attachView(view: SubCategoryView) {
        super.attachView(view)
        productsInteractor = ProductsInteractor()
        categoryInteractor = CategoryInteractor()
        cartInteractor = CartInteractor()
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        favInteractor = FavouriteInteractor()
        // A fresh CompositeDisposable is made on every attach because the one disposed in
        // detachView would immediately dispose anything added to it.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        productsInteractor = null
        categoryInteractor = null
        cartInteractor = null
        mainInteractor = null
        orderInteractor = null
        favInteractor = null
        // Cancels stock checks and other subscriptions still running before the base class
        // detaches the view.
        compositeDisposable?.dispose()
        super.detachView()
    }

    // get category by id
    fun getCategoriesByIdFromApi(accessToken: String, warehouseId: Int, categoryId: Int,
                                 eventLogs: EventLogs, activity: Activity, txvView: View, page : Int, perPage: Int) {

        ifViewAttached (CategoriesByIdAction(this, eventLogs, activity, txvView, accessToken,
            warehouseId, categoryId, page, perPage))
    }

    fun getProductsByCategoryId(accessToken: String, warehouseId: Int, categoryId: Int, page: Int,
                                eventLogs: EventLogs, activity: Activity, txvView: View) {
        // Without network, the skeleton loader is hidden and a toast shown, and nothing is
        // requested.
        ifViewAttached { view: SubCategoryView ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                getCartAndProducts(accessToken, warehouseId, categoryId, page, eventLogs, activity, txvView)
            } else {
                view.hideSkeletonLoading()
                view.showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    private fun getCartAndProducts(accessToken: String, warehouseId: Int, categoryId: Int, page: Int,
                                   eventLogs: EventLogs, activity: Activity, txvView: View) {

        ifViewAttached(CartAndProductsAction(this, eventLogs, activity, txvView, accessToken,
            warehouseId, categoryId, page))
    }

    // check that cart product and product api list with add qnty
    internal fun checkCartProductAndQuantity(productListByCategory: MutableList<Products>,
                                             cartProductList: MutableList<CartProduct>):
        MutableList<Products> {
        // Mutates and returns the same list. Each product whose id matches a cart product's
        // product id gets that cart quantity as text, e.g. product 7 with a cart entry for product
        // 7 and quantity 2 gets cartQuantity "2". Products not in the cart keep whatever
        // cartQuantity they had, and with several matching cart entries the last one wins.
        if (!productListByCategory.isNullOrEmpty()) {
            for (i in 0 until productListByCategory.size) {
                for (j in 0 until cartProductList.size) {
                    if (productListByCategory[i].id == cartProductList[j].product?.id) {
                        productListByCategory[i].cartQuantity = cartProductList[j].quantity.toString()
                    }
                }
            }
        }
        return productListByCategory
    }

    // add qnty field in selected unit
    fun addQntyFieldInSelectedUnit(cartResponse: CartResponse): CartResponse {
        val response = CartResponse()
        val cartItemList = cartResponse.cartProducts

        // Single-unit products get an empty cartQuantity. Multi-unit products get the cart
        // quantity only when the selected unit has a non-empty sku, e.g. two unit prices, sku "A1"
        // and quantity 3 give "3", while a null sku gives "". A null unitPrice list also falls to
        // the multi-unit branch.
        if (!cartItemList.isNullOrEmpty()){
            for (j in 0 until cartItemList.size){
                if (cartItemList[j].product?.unitPrice?.size == 1){
                    cartItemList[j].selectedUnit?.cartQuantity = ""
                }else{
                    if (cartItemList[j].selectedUnit?.sku != null &&
                        cartItemList[j].selectedUnit?.sku != ""){
                        cartItemList[j].selectedUnit?.cartQuantity = cartItemList[j].quantity.toString()
                    }else{
                        cartItemList[j].selectedUnit?.cartQuantity = ""
                    }
                }
            }
        }
        // The returned CartResponse is new, but it holds the same now-modified product list as the
        // argument, and its other fields keep their CartResponse defaults.
        response.cartProducts = cartItemList
        return response
    }

    /**
     * Checks stock against the local database first and calls the add-to-cart API only when the
     * check emits exactly "1". Any other value shows an Out Of Stock popup, and errors show their
     * message. quantity must be an integer string, because toInt() throws otherwise.
     */
    fun addProductToCart(productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int,
                         isProductAlwaysAvailable: Boolean, stock: Int, position: Int,
                         eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view: SubCategoryView ->
            // check sum of orderquantity and add from cart not greater than stock

            val checkSubscription = checkIfStockAvailable(view.appDatabase, isProductAlwaysAvailable,
                stock, quantity.toInt())
                .subscription
            var disposable: Disposable? = null
            if (checkSubscription != null) {
                disposable = checkSubscription.subscribe(Consumer { msg: String ->
                    if (msg == "1")
                    { // adding product to cart

                        addToCartApiCall(productId, priceId, quantity, note, warehouseId,
                            position, eventLogs, activity, txvView)
                    }
                    else
                        showMessagePop("Out Of Stock")

                },

                    Consumer { throwable: Throwable -> showMessagePop(showErrorMsgs(throwable.localizedMessage?:"")) })
            }
            // Tracking the subscription lets detachView cancel a stock check that is still
            // running.
            if (disposable != null)
                compositeDisposable?.add(disposable)
        }
    }

    fun updateCart(warehouseId: Int, cartProductId: Int, quantity: String, note: String,
                   isProductAlwaysAvailable: Boolean, stock: Int, position: Int, updatePos: Int,
                   prevQnty : Int,eventLogs: EventLogs, activity: Activity, txvView: View) {
        // Runs UpdateCartAction with the new and previous quantity and the item's update position.
        ifViewAttached(UpdateCartAction(this, eventLogs, activity, txvView, quantity, note, warehouseId,
            cartProductId, updatePos, prevQnty))
    }

    /**
     * Builds an AddToCartAction from the call's arguments and an empty CartProduct. The AddToCart
     * mapper and consumer steps read and write their shared state on that action.
     */
    internal fun addToCartApiCall(productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int,
                                  position: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        val cartResp = CartProduct()
        var accessToken = ""
        ifViewAttached(AddToCartAction(this, position, eventLogs, activity, txvView, accessToken,
            productId, priceId, quantity, note, warehouseId, cartResp))
    }

    /**
     * Marks the product as a favourite when any favourite has the same productId, taking that
     * favourite's id, and the first match ends the search. With no match, isFavorite is false and
     * favoriteId is null. obj is changed in place and returned.
     */
    private fun addIsFavFieldInProduct(obj: ProductResponseObj, favList: MutableList<FavProducts>,
                                       productId: Int): ProductResponseObj {
        var isFav = false
        var favId: Int? = null
        if (!favList.isNullOrEmpty()) {
            for (i in 0 until favList.size) {
                if (favList[i].productId != null && favList[i].productId == productId) {
                    isFav = true
                    favId = favList[i].id
                    break
                }
            }
        }
        // add isFav field in obj
        obj.data?.isFavorite = isFav
        // add id field in obj
        obj.data?.favoriteId = favId

        return obj
    }

    fun getCartFromApiOrDb(warehouseId: Int) {
        // Reads the cart from the local database through getCartFromDb once a view is attached.
        ifViewAttached{ view: SubCategoryView ->
            getCartFromDb()
        }
    }

    // get cartlist from db
    private fun getCartFromDb() {
        ifViewAttached(CartFromDbAction(this))
    }

    // delete cart product  from cart
    fun deleteCartProduct(cartProdId: Int, warehouseId: Int, position: Int, eventLogs: EventLogs,
                          activity: Activity, txvView: View) {
        // Runs SubCategoryPresenterDeleteCartProduct with the cart product id, warehouse and list
        // position.
        ifViewAttached(SubCategoryPresenterDeleteCartProduct(this, position, eventLogs, activity, txvView,
            cartProdId, warehouseId))
    }
}
