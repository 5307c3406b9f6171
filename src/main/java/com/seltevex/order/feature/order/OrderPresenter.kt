/*
 * Drives the order and cart screen by wrapping each request into a view action that Mosby runs
 * only while a view is attached; otherwise the request is dropped. attachView builds fresh
 * interactors and a CompositeDisposable, and detachView nulls interactors and disposes the
 * composite, so action classes read interactors through null-tolerant calls. Cart loading picks
 * the API, guest or local-database source from network and login state. Helper methods shape the
 * adapter list, total cart prices, validate login input and gate checkout on a minimum order
 * amount.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.loading.LoadingInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.offers.OffersInteractor
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.CartReArrangedModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.SelectedUnit
import com.seltevex.order.feature.signup.SignUpInteractor
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.disposables.CompositeDisposable

class OrderPresenter(var context: Context) : BasePresenter<OrderView>() {
    /**
     * The Associate step classes read these fields through their parent action, so each one is
     * null before attachView and after detachView.
     */
    internal var orderInteractor: OrderInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    internal var profileInteractor: ProfileInteractor? = null
    internal var signUpInteractor: SignUpInteractor? = null
    internal var offerInteractor: OffersInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    internal var loadingInteractor: LoadingInteractor? = null
    internal var splashInteractor : SplashInteractor? = null

    /**
     * super runs first so the view is registered, then each attach replaces any interactors and
     * composite left from a previous attach.
     */
    override fun attachView(view: OrderView) {
        super.attachView(view)
        orderInteractor = OrderInteractor()
        mainInteractor = MainInteractor()
        cartInteractor = CartInteractor()
        offerInteractor = OffersInteractor()
        signUpInteractor = SignUpInteractor()
        profileInteractor = ProfileInteractor()
        splashInteractor = SplashInteractor()
        loadingInteractor = LoadingInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * A disposed CompositeDisposable also disposes anything added to it later, which is why
     * attachView creates a new one instead of reusing this one.
     */
    override fun detachView() {
        orderInteractor = null
        mainInteractor = null
        cartInteractor = null
        offerInteractor = null
        signUpInteractor = null
        profileInteractor = null
        loadingInteractor = null

        if (compositeDisposable != null) {
            compositeDisposable!!.dispose()
        }
        super.detachView()
    }

    /**
     * With a network, a logged-in flag equal to true loads the user's cart from the API, while
     * false or null loads the guest cart. Without a network, the cart is read from the local
     * database.
     */
    fun getCartFromApiOrDB(warehouseId: Int, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View, toShowloading: Boolean) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<OrderView> {
            override fun run(view: OrderView) {
                if (GlobalUtils.isNetworkAvailable(context)) {
                    if (PreferenceUtils.getLoggedInStatus(context) == true)
                        getCartFromApi(warehouseId, eventLogs, orderActivity, btnLogin, toShowloading)
                    else
                        getGuestCart(warehouseId, eventLogs, orderActivity, btnLogin, toShowloading)
                } else
                    getCartFromDb(context)
            }
        })
    }

    /**
     * The parameter shadows the context field; getCartFromApiOrDB passes that same field.
     */
    private fun getCartFromDb(context: Context) {
        ifViewAttached(CartFromDbAction(this, context))
    }

    /**
     * Like the other entry points below, this only packs its arguments into an action object;
     * nothing runs if no view is attached.
     */
    fun getCartFromApi(warehouseId: Int, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View, showLoading: Boolean) {
        ifViewAttached(GetCartFromApiViewAction(this, showLoading, eventLogs, orderActivity, btnLogin, warehouseId))
    }

    fun getGuestCart(warehouseId: Int, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View, toShowloading: Boolean) {
        ifViewAttached(GuestCartAction(this, toShowloading, eventLogs, orderActivity, btnLogin, warehouseId))
    }

    fun updateCart(context: Context, warehouseId: Int, cartProductId: Int, quantity: String, note: String, updatePosition: Int, firstOrNot: String, previousQuantity: Int, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View, selectedUnit: SelectedUnit?) {
        ifViewAttached(UpdateCartAction(this, context, eventLogs, orderActivity, btnLogin, quantity, note, warehouseId, cartProductId, previousQuantity, updatePosition))
    }

    fun deleteCartProduct(cartProductId: Int, context: Context, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View, position: Int) {
        ifViewAttached(OrderPresenterDeleteCartProductAction<Any?>(this, context, position, eventLogs, orderActivity, btnLogin, cartProductId))
    }

    /**
     * Starts the associate login chain; AssociateApiCallViewAction holds these values and the
     * Associate step functions read them through their parent reference.
     */
    internal fun associateApiCall(warehouseId: Int, bearerToken: String, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View) {
        ifViewAttached(AssociateApiCallViewAction(this, eventLogs, orderActivity, btnLogin, bearerToken, warehouseId))
    }

    fun doLogin(userNameOrPhoneNum: String, password: String, warehouseId: Int, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View) {
        ifViewAttached(DoLoginViewAction(this, userNameOrPhoneNum, password, eventLogs, orderActivity, btnLogin, warehouseId))
    }

    fun guestSignUp(firstName: String, lastName: String, email: String, phoneNumber: String, password: String, eventLogs: EventLogs, orderActivity: Activity, btnLogin: View) {
        ifViewAttached(GuestSignUpAction(this, email, phoneNumber, password, firstName, lastName, eventLogs, orderActivity, btnLogin))
    }

    /**
     * The username or phone is checked first, so when both fields are empty only the
     * phone-number-required toast appears. The method returns true only when both are non-empty.
     */
    internal fun validateLogin(userNameOrNum: String?, password: String?, view: OrderView): Boolean {
        if (userNameOrNum.isNullOrEmpty()) {
            context?.getString(R.string.phone_number_required)?.let { view.showToast(it) }
            return false
        } else if (password.isNullOrEmpty()) {
            context?.getString(R.string.password_required)?.let { view.showToast(it) }
            return false
        }
        return true
    }

    /**
     * Each cart product becomes a "cartType" entry in its original order, followed by at most one
     * "offerType" entry holding the whole offer response when its data is non-null. Example: 3
     * products plus offers with data give 4 entries, and a null cart with null offers gives an
     * empty list.
     */
    internal fun reArrangeCartOfferList(
        cartResponse: CartResponse?,
        offerResponse: ProductResponse?
    ): List<CartReArrangedModel> {
        val cartProductList: List<CartProduct>? = cartResponse?.cartProducts
        val cartOfferList: MutableList<CartReArrangedModel> = ArrayList()

        cartProductList?.let {
            if (!cartProductList.isNullOrEmpty()) {
                for (index in cartProductList.indices) {
                    cartOfferList.add(CartReArrangedModel("cartType", cartProductList[index]))
                }
            }
        }

        // Offers are appended after all cart products
        offerResponse?.data?.let {
            cartOfferList.add(CartReArrangedModel("offerType", offerResponse = offerResponse))
        }
        return cartOfferList
    }

    /**
     * A null minPrice counts as 0.0. The test is strictly less-than, so with minPrice 50.0 a total
     * of 42.5 shows the toast with the currency and "50.0", while a total of exactly 50.0 goes on
     * to checkout or guest login.
     */
    fun checkMinPrice(minPrice: Double?, totalPrice: Double, currency: String?) {
        ifViewAttached(object: MvpBasePresenter.ViewAction<OrderView> {
            override fun run(view: OrderView) {
                if (totalPrice < (minPrice ?: 0.0)) {
                    view.showToast(context.getString(R.string.min_order_not_reached, currency ?: "", minPrice.toString()))
                } else {
                    view.doCheckoutOrGuestLogin()
                }
            }
        })
    }

    /**
     * Builds a new create-event from the activity for every call, then logs a screen event. The
     * Associate steps use it with "Login Associate" and "View Cart".
     */
    internal fun postEventEkLogs(eventLogs: EventLogs, activity: Activity, view: View, screenName: String, eventValue: String) {
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity), screenName, activity, view, eventValue)
    }

    /**
     * Overwrites orderAmount with the sum of non-null product prices and returns the same object
     * mutated. Example: prices 10.0, null and 5.5 give 15.5, and a null or empty list gives 0.0.
     */
    internal fun calculateCartTotal(cartFromDb: CartResponse): CartResponse {
        val cartProductList: List<CartProduct>? = cartFromDb.cartProducts
        var totalPrice = 0.0
        if (!cartProductList.isNullOrEmpty()) {
            for (index in cartProductList.indices) {
                if (cartProductList[index].price != null)
                    cartProductList[index].price?.let { totalPrice += it }
            }
        }
        cartFromDb.orderAmount = totalPrice
        return cartFromDb
    }

    /**
     * Both this and getConfigFromApi hand the given text to a view action that runs only while a
     * view is attached.
     */
    fun getStaticPageUrl(text: String) {
        ifViewAttached(StaticPageUrlAction(this, text))
    }

    internal fun getConfigFromApi(text: String) {
        ifViewAttached(ConfigFromApiAction(this, text))
    }
}
