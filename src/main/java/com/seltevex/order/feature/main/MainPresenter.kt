/*
 * Runs the main screen's login, cart, warehouse, category, config and banner requests and sends
 * the results back to the view. It uses feature interactors, preferences and the view's database
 * to do the work. Every public request method hands its work to ifViewAttached, either inline or
 * through a separate action or consumer class built with this presenter or the view. The
 * interactors exist only between attachView and detachView, so requests must fall inside that
 * window. Login runs as one ordered chain: configs, associate call, profile, cart fetch, cart
 * save, then view updates.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.favourite.FavouriteInteractor
import com.seltevex.order.feature.offers.OffersInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.ralbelor.eventanalysis.feature.eventPost.CreateEvent
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

/**
 * Context is nullable and held for the presenter's life; string lookups go through safe calls, so
 * a null context skips those messages rather than throwing.
 */
class MainPresenter(var context: Context?) : BasePresenter<MainView>() {

    /**
     * Interactors are null outside the attach/detach window; the internal ones are also visible to
     * other classes in this module.
     */
    internal var productsInteractor: ProductsInteractor? = null
    internal var splashInteractor: SplashInteractor? = null
    internal var categroyInteractor: CategoryInteractor? = null
    internal var profileInteractor: ProfileInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    private var offerInteractor: OffersInteractor? = null
    internal var cartInteractor: CartInteractor? = null
    private var favInteractor: FavouriteInteractor? = null
    internal var orderInteractor: OrderInteractor? = null

    override fun attachView(view: MainView) {
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        cartInteractor = CartInteractor()
        favInteractor = FavouriteInteractor()
        productsInteractor = ProductsInteractor()
        splashInteractor = SplashInteractor()
        categroyInteractor = CategoryInteractor()
        profileInteractor = ProfileInteractor()
        offerInteractor = OffersInteractor()
        // Interactors are built before the base attach, so an action that runs once the view is
        // attached already finds them set.
        super.attachView(view)
    }

    override fun detachView() {
        mainInteractor = null
        productsInteractor = null
        orderInteractor = null
        cartInteractor = null
        favInteractor = null
        splashInteractor = null
        categroyInteractor = null
        profileInteractor = null
        offerInteractor = null
        // Interactors are cleared before the base detach; a chain started later reaches a null
        // interactor through ?., the whole expression becomes null and nothing subscribes.
        super.detachView()
    }

    //region Login Api Method
    fun doLogin(userNameOrPhoneNum: String, password: String, eventLogs: EventLogs,
                activity: Activity, txvView: View) {
        // The login work lives in DoLoginAction, which gets this presenter plus the credentials
        // and logging context, and runs only while a view is attached.
        ifViewAttached(DoLoginAction(this, userNameOrPhoneNum, password, eventLogs, activity, txvView))
    }

    internal fun saveProfileIdToPreferenceAndCartToDb(warehouseId: Int, bearerToken: String,
                                                      eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<MainView> {
            override fun run(view: MainView) {
                // Clears the stored cart number and marks the user logged in before the associate
                // call, so these flags are already set if that call then fails.
                PreferenceUtils.saveCartNumberToPreference(context, "")
                PreferenceUtils.saveLoggedInStatus(context, true)
                val firebaseAnalytics: CreateEvent = eventLogs.getCreateEvent(activity)
                firebaseAnalytics.run {
                    eventLogs.screenEvent(this, "Login Associate", activity, txvView, "Login")
                }
                // Runs inside this action's attachment check and then checks attachment again
                // itself.
                associateApiCall(warehouseId, bearerToken, eventLogs, activity, txvView)
            }
        })
    }

    internal fun associateApiCall(warehouseId: Int, bearerToken: String, eventLogs: EventLogs,
                                  activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<MainView> {
            override fun run(view: MainView) {
                // Holder captured by the first stage so the config response outlives that lambda.
                val configResponse = Ref.ObjectRef<ConfigResponse>()
                // Each stage starts only after the previous Single succeeds. If splashInteractor
                // is null the chain is null and subscribe is skipped. A null returned by a later
                // stage's interactor fails the chain in RxJava and ends in the error consumer.
                splashInteractor?.getConfigs()?.
                        flatMap(object : Function<ConfigResponse, Single<String>> {
                            override fun apply(it: ConfigResponse): Single<String>? {
                                configResponse.element = it
                                val firebaseAnalytics: CreateEvent = eventLogs.getCreateEvent(activity)
                                firebaseAnalytics.run {
                                    eventLogs.screenEvent(this, "Login Associate", activity, txvView, "Login")
                                }
                                // This stage's String result is ignored by the next stage, which
                                // only needs the bearer token.
                                return mainInteractor?.associateApiCall(bearerToken,
                                        warehouseId, context)
                            }
                        })?.
                        flatMap(object : Function<String, Single<SignUpResponse>> {
                            override fun apply(it: String): Single<SignUpResponse>? {
                                return profileInteractor?.getProfile(bearerToken)
                            }
                        })?.
                        flatMap(object : Function<SignUpResponse, Single<CartResponse>> {
                            override fun apply(profileResponse: SignUpResponse): Single<CartResponse>? {
                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                PreferenceUtils.saveLoggedInStatus(context, true)
                                // A profile without an id stores 0 as the profile id.
                                PreferenceUtils.saveProfileId(context, profileResponse.id ?: 0)
                                eventLogs.userIdentify(eventLogs.getCreateEvent(activity), activity)
                                eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "View Cart", activity,
                                        txvView, "Dashboard")
                                return orderInteractor?.getCart(bearerToken, warehouseId, context)
                            }
                        })?.
                        flatMap(object : Function<CartResponse, Single<CartResponse>> {
                            override fun apply(cartResp: CartResponse): Single<CartResponse>? {
                                // Uses the database of the view captured when this action ran, not
                                // whatever view is attached when this stage executes.
                                return orderInteractor?.saveCartToDb(cartResp, view.appDatabase)
                                        .getSubscription()
                            }
                        })?.
                        getSubscription()?.
                        subscribe(object : Consumer<CartResponse> {
                            override fun accept(t: CartResponse) {
                                // On success it re-enables login and clears the loading and retry
                                // UI. It then collapses the login sheet, shows the success toast
                                // (empty text with a null context) and reloads home.
                                view.enableLoginBtn()
                                view.hideLoading()
                                view.hideRetryView()
                                t.cartProducts?.size
                                PreferenceUtils.saveCartNumberToPreference(context, "")

                                view.collapseLoginBottomSheetAndDoApiCalls()
                                view.showToast(context?.getString(R.string.login_success) ?: "")
                                view.reloadHome()
                            }
                        }, Consumer<Throwable> {
                            // The repositories pass errors on as plain messages, never as an
                            // HttpException, so every failure here shows the retry view.
                            view.showRetryView("Something went wrong. Tap here to retry")
                            view.enableLoginBtn()
                            view.hideLoading()
                        })
            }
        })
    }
    //endregion

    //region Login Validation Method
    internal fun validateLogin(userNameOrNum: String, password: String,
                               view: MainView): Boolean {
        // The username is checked first, so only one toast ever shows. For example, ("", "") gives
        // the phone-number toast and false, and ("a", "") gives the password toast and false. With
        // a null context no toast appears, but the result is still false.
        if (TextUtils.isEmpty(userNameOrNum)) {
            context?.getString(R.string.phone_number_required)?.let { view.showToast(it) }
            return false
        } else if (TextUtils.isEmpty(password)) {
            context?.getString(R.string.password_required)?.let { view.showToast(it) }
            return false
        }
        return true
    }
    //endregion

    //region Cart Api Method
    fun getCartFromApiOrDb(calledFrom: String, fromDbOrAPi: String, eventLog: EventLogs,
                           activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<MainView> {
            override fun run(view: MainView) {
                // Offline always reads the database. Online, only the exact value "getFromDb"
                // picks the database; any other string, including one with different case, goes to
                // the API.
                if (GlobalUtils.isNetworkAvailable(context)) {
                    if (fromDbOrAPi == "getFromDb") {
                        getCartFromDb(calledFrom)
                    } else {
                        getCartFromApi(calledFrom, eventLogs = eventLog, activity = activity,
                                txvView = txvView)
                    }
                } else {
                    getCartFromDb(calledFrom)
                }
            }
        })
    }

    private fun getCartFromDb(calledFrom: String) {
        ifViewAttached(CartFromDbAction(this, calledFrom))
    }

    /**
     * warehouseTitle defaults to null and is passed unchanged to CartViewAction.
     */
    fun getCartFromApi(calledFrom: String, warehouseTitle: String? = null, eventLogs: EventLogs,
                       activity: Activity, txvView: View) {
        ifViewAttached(CartViewAction(this, eventLogs, activity, txvView, calledFrom, warehouseTitle))
    }

    internal fun setSelectedWarehouse(warehouseList: List<Warehouse>) {
        // Copies the list into one with nullable elements; a null entry falls back to id 1 and an
        // empty title.
        val warehouseArr = ArrayList<Warehouse?>()
        warehouseArr.addAll(warehouseList)
        val savedWarehouseId: Int? = PreferenceUtils.getWarehouseIdFromPref(context)
        // Saved id 0 means none is chosen yet, so the first warehouse is stored: ids [4, 9] save
        // id 4 and count 2. An empty list only stores count 0, and a null saved id takes the else
        // branch.
        if (savedWarehouseId == 0) {
            if (warehouseArr.isNotEmpty()) {
                PreferenceUtils.saveWarehouseCount(context, warehouseArr.size)
                PreferenceUtils.saveWarehouseId(warehouseArr[0]?.id ?: 1, context)
                PreferenceUtils.saveWarehouseTitle(warehouseArr[0]?.title ?: "", context)
            } else {
                PreferenceUtils.saveWarehouseCount(context, 0)
            }
        } else {
            // With a saved id and an empty list, count 0 and the all-inactive flag are stored, and
            // the loop below runs no passes.
            if (warehouseArr.isEmpty()) {
                PreferenceUtils.saveWarehouseCount(context, 0)
                PreferenceUtils.saveAllWarehouseInactive(context, true)
            }
            // Each pass stores the first warehouse until one matches the saved id. The match is
            // stored, and return, being a non-local return from the inline forEachIndexed, leaves
            // setSelectedWarehouse. Saved 7 with ids [3, 7] writes 3, then 7, and stops; saved 9
            // with ids [3, 5] ends with 3. Each pass also resets the inactive flag to false.
            warehouseArr.forEachIndexed { index, _ ->
                if (warehouseArr.isNotEmpty()) {
                    PreferenceUtils.saveAllWarehouseInactive(context, false)
                    PreferenceUtils.saveWarehouseCount(context, warehouseArr.size)
                    if (savedWarehouseId == warehouseArr[index]?.id) {
                        PreferenceUtils.saveWarehouseId(warehouseArr[index]?.id ?: 1, context)
                        PreferenceUtils.saveWarehouseTitle(warehouseArr[index]?.title ?: "", context)
                        return
                    } else if (warehouseArr.isNotEmpty()) {
                        PreferenceUtils.saveWarehouseId(warehouseArr[0]?.id ?: 1, context)
                        PreferenceUtils.saveWarehouseTitle(warehouseArr[0]?.title ?: "", context)
                    }
                } else {
                    PreferenceUtils.saveWarehouseCount(context, 0)
                    PreferenceUtils.saveAllWarehouseInactive(context, true)
                }
            }
        }
    }

    fun deleteCartTableFromDb(warehouseTitle: String) {
        // Deletion runs in DeleteCartTableAction, keyed by the warehouse title, and only while a
        // view is attached.
        ifViewAttached(DeleteCartTableAction(this, warehouseTitle))
    }
    //endregion

    //region Category DB Method
    fun getCategoriesFromDb(categoryId: Int) {
        // The category id is passed unchanged to CategoriesFromDbAction; nothing is checked here.
        ifViewAttached(CategoriesFromDbAction(this, categoryId))
    }
    //endregion

    fun getAllProductsAndSiteConfigs(accessToken: String, warehouseId: Int, page: Int,
                                     eventLogs: EventLogs, activity: Activity, txvView: View) {
        // The token, warehouse id and page number go straight to FetchAllViewAction; nothing is
        // checked here.
        ifViewAttached(FetchAllViewAction(this, eventLogs, activity, txvView, accessToken, warehouseId, page))
    }

    fun getConfigRespFromDb() {
        ifViewAttached(ConfigRespFromDbAction(this))
    }

    fun checkIfSingleWarehouse() {
        ifViewAttached(CheckIfSingleWarehouseAction(this))
    }

    fun getClosingMsgFromDb() {
        ifViewAttached(object : ViewAction<MainView> {
            override fun run(view: MainView) {
                // Reads configs from the attached view's database; success goes to a consumer
                // built around that view, errors to one shared object that holds no view.
                getConfigsFromDb(view.appDatabase)
                        .getSubscription()
                        ?.subscribe(ClosingMsgSuccessConsumer(view), ClosingMsgErrorConsumer)
            }
        })
    }

    fun getConfigApiOnly() {
        ifViewAttached(object : ViewAction<MainView> {
            override fun run(view: MainView) {
                // Fetches configs from the API only, with no database step; unlike the
                // closing-message and popup error handlers, this error consumer is given the view.
                splashInteractor?.getConfigs()?.getSubscription()
                        ?.subscribe(ConfigApiSuccessConsumer(view), ConfigApiErrorConsumer(view))
            }
        })
    }

    fun getPopupBanners() {
        ifViewAttached(object : ViewAction<MainView> {
            override fun run(view: MainView) {
                // The warehouse id is read from preferences when this runs, so it reflects the
                // last id stored there, such as by setSelectedWarehouse; banners are requested
                // with the type "popup".
                offerInteractor?.getOfferBannersFromApi(PreferenceUtils.getWarehouseIdFromPref(context),
                        "popup")
                        ?.getSubscription()
                        ?.subscribe(PopupBannersSuccessConsumer(view), PopupBannersErrorConsumer)
            }
        })
    }
}
