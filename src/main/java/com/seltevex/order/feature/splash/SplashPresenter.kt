/*
 * Drives the splash screen by chaining network and database calls with RxJava flatMap. They fetch
 * site configs, products, the profile and the cart, store them in the view's database and
 * preferences, and then send the view to the main screen. attachView creates the interactors and a
 * fresh CompositeDisposable, and detachView nulls them and disposes it, so loading work runs only
 * between those two calls. Warehouse choice from the configs is written into preferences by
 * setSelectedWarehouse, and later steps read it back. Error handlers pick a route by matching the
 * error's message text.
 */
package com.seltevex.order.feature.splash

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.loading.LoadingInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * The context is used for network checks, preference reads and writes, string resources and the
 * device id lookup.
 */
class SplashPresenter(var context: Context) : BasePresenter<SplashView>() {

    /**
     * These stay null until attachView and return to null in detachView. Every call on them uses
     * ?., so a chain started without them evaluates to null and never subscribes.
     */
    internal var mainInteractor: MainInteractor? = null
    internal var productsInteractor: ProductsInteractor? = null
    internal var splashInteractor: SplashInteractor? = null
    internal var orderInteractor: OrderInteractor? = null
    internal var loadingInteractor: LoadingInteractor? = null
    internal var profileInteractor: ProfileInteractor? = null

    override fun attachView(view: SplashView) {
        super.attachView(view)
        productsInteractor = ProductsInteractor()
        splashInteractor = SplashInteractor()
        orderInteractor = OrderInteractor()
        mainInteractor = MainInteractor()
        loadingInteractor = LoadingInteractor()
        profileInteractor = ProfileInteractor()
        // A new CompositeDisposable is needed on each attach, because a disposed one immediately
        // disposes anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        productsInteractor = null
        splashInteractor = null
        orderInteractor = null
        mainInteractor = null
        loadingInteractor = null
        profileInteractor = null
        // Disposing before super.detachView stops pending chains from calling back into a view
        // that is going away.
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Runs configs, then saves configs and picks the warehouse, then products, then saves
     * products, then posts the device to Firebase, then fetches the cart, all in strict order. The
     * products and cart steps read the warehouse id from preferences, so they see the id that
     * setSelectedWarehouse may have just written.
     */
    fun getAllProductsAndSiteConfigs(accessToken: String, warehouseId: Int, page: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) { // Check if network connection is available
                eventLogs.screenEvent(
                    eventLogs.getCreateEvent(activity), "Splash Screen", activity, txvView, "Configs")
                // If splashInteractor is null, the whole chain is null and the ?.subscribe below
                // is skipped.
                splashInteractor?.getConfigs()?.flatMap { configResponse ->  // GET SITE CONFIG
                    if (configResponse.warehouse != null){ // Check if warehouse data is available
                        // This must run before the products step, which reads the warehouse id
                        // back from preferences.
                        setSelectedWarehouse(configResponse.warehouse!!) // Set selected warehouse in preference
                    }
                    getSubscription(splashInteractor?.saveConfigResponseToDb(configResponse, view.getAppDatabase()))
                }?.flatMap {
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity), "Splash Screen", activity, txvView, "View Products")
                    productsInteractor?.getAllProducts(accessToken, PreferenceUtils.getWarehouseIdFromPref(context), page)
                }?.flatMap {
                    getSubscription(productsInteractor?.saveProductResponseToDb(it, view.getAppDatabase()))
                }?.flatMap {
                    val android_id = Settings.Secure.getString(context.contentResolver,
                        Settings.Secure.ANDROID_ID)
                    // This path fetches no profile, so an empty profile id is posted along with
                    // the device's ANDROID_ID and the FCM token.
                    loadingInteractor?.postToFirebase("" ,android_id, PreferenceUtils.getFcmToken(context))
                }?.flatMap {
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity), "Splash Screen", activity, txvView, "View Cart")
                    orderInteractor?.getCart(accessToken, PreferenceUtils.getWarehouseIdFromPref(context), context)
                }?.let { getSubscription(it) }
                    ?.subscribe(
                        { cartResponse ->
                            PreferenceUtils.saveCartNumberToPreference(context, cartResponse.cartNumber ?: "")
                            // The cart number is stored before navigating. A null cartNumber is
                            // stored as an empty string.
                            view.goToMainActivityAndShowCartCount(cartResponse)
                        },
                        { error ->
                            if (error.localizedMessage == "warehouse change"){
                                // The message must equal "warehouse change" exactly. The cart
                                // number is cleared so the restarted app does not reuse a cart
                                // from another warehouse.
                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                view.restartApp("")
                            }else {
                                // Any message containing "400" is treated as a closed city. For
                                // example, "City is closed 400 Bad Request" shows "City is closed
                                // " and reloads the app.
                                if ((error.localizedMessage ?: "").contains("400")){
                                    PreferenceUtils.saveCartNumberToPreference(context, "")
                                    val closedMsg = context.getString(R.string.city_currently_closed,
                                        PreferenceUtils.getWarehouseTitleFromPref(context))
                                    // Show the part of the message before the status code, IF CLOSED, RELOAD THE APP
                                    view.showErrorMsgAndReloadApp((error.localizedMessage ?: closedMsg).substringBefore("400"))
                                }else if ((error.localizedMessage ?: "") == "warehouse change"){
                                    PreferenceUtils.saveCartNumberToPreference(context, "")
                                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                                }else {
                                    // Any other failure still opens the main screen, with the
                                    // error shown as a toast.
                                    view.goToMainActivity()  // PROCEED WITH THE APP BUT WITHOUT CART COUNT
                                    view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                                }
                            }
                        }
                    )?.let { compositeDisposable?.add(it) }
            }else {
                // When offline, no calls are made. The user goes straight to the main screen after
                // a no-network toast.
                val errorMsgOffline = context.getString(R.string.error_no_network)
                view.showToast(errorMsgOffline)
                view.goToMainActivity()
            }

        }
    }

    /**
     * The order is token, configs, profile, Firebase post, products, save products, save configs
     * with warehouse choice, cart, then save cart. token and configs are locals written by early
     * steps and read by later lambdas, so the steps cannot be reordered.
     */
    fun getCartAndProdAndSiteConfigs(warehouseId: Int, page: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->

            var token = ""
            var configs = ConfigResponse() // Initialize configs object
            if (GlobalUtils.isNetworkAvailable(context)) { // Check if network connection is available

                mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView, "Splash Screen")
                    ?.flatMap {
                        // A raw token "abc" becomes "Bearer abc". The profile, products and cart
                        // calls all use this value.
                        token = "Bearer $it"
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity), "Splash Screen", activity, txvView, "Configs")
                        splashInteractor?.getConfigs()
                    }?.flatMap {    // GET PROFILE
                        // The configs are held here and only saved to the database after the
                        // products are stored.
                        configs = it
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity), "Splash Screen", activity, txvView, "View Profile")
                        profileInteractor?.getProfile(token)
                    }?.flatMap { // SAVE PROFILE ID AND POST TO FIREBASE ANALYTICS
                        val profileId = it.id
                        val android_id = Settings.Secure.getString(context.contentResolver,
                            Settings.Secure.ANDROID_ID)
                        // A null profile id is saved as 0, but toString on the null Int? sends the
                        // text "null" to Firebase.
                        PreferenceUtils.saveProfileId(context, profileId ?: 0)
                        loadingInteractor?.postToFirebase(profileId.toString() ,android_id, PreferenceUtils.getFcmToken(context)) // POST ANALYTICS TO FIREBASE
                    }?.flatMap {  // GET PRODUCTS
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity), "Splash Screen", activity, txvView, "View Products")
                        // Products and cart use the warehouseId argument, because the warehouse
                        // choice from configs is only written to preferences later at the
                        // save-config step.
                        productsInteractor?.getAllProducts(token, warehouseId, page)
                    }?.flatMap { // SAVE PRODUCTS TO DB
                        getSubscription(productsInteractor?.saveProductResponseToDb(it, view.getAppDatabase()))
                    }?.flatMap { // SAVE CONFIG TO DB
                        if (configs.warehouse != null){ // Check if warehouse data is available
                            setSelectedWarehouse(configs.warehouse!!) // Set selected warehouse in preference
                        }
                        getSubscription(splashInteractor?.saveConfigResponseToDb(configs, view.getAppDatabase()))
                    }?.flatMap { // GET CART
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity), "Splash Screen", activity, txvView, "View Cart")
                        orderInteractor?.getCart(token, warehouseId, context)
                    }?.flatMap { // SAVE CART TO DB
                        orderInteractor?.saveCartToDb(it, view.getAppDatabase())?.let { it1 -> getSubscription(it1) }
                    }?.let { getSubscription(it) }
                    ?.subscribe(
                        { cartResponse ->
                            view.goToMainActivityAndShowCartCount(cartResponse)
                        },
                        { error ->
                            if (error.localizedMessage == "Session Expired! Please login to continue."){
                                // Only this exact message clears all stored data and reloads the
                                // app. Other messages fall through to the checks below.
                                view.clearAllDataAndRelaodApp()
                            }else if (error.localizedMessage == "warehouse change"){
                                PreferenceUtils.saveCartNumberToPreference(context, "")
                                view.restartApp("")
                            }else {
                                // This uses the same "400" handling as
                                // getAllProductsAndSiteConfigs: the text before "400" is shown and
                                // the app reloads.
                                if ((error.localizedMessage ?: "").contains("400")){
                                    PreferenceUtils.saveCartNumberToPreference(context, "")
                                    val closedMsg = context.getString(R.string.city_currently_closed,
                                        PreferenceUtils.getWarehouseTitleFromPref(context))
                                    // Show the part of the message before the status code, IF CLOSED, RELOAD THE APP
                                    view.showErrorMsgAndReloadApp((error.localizedMessage ?: closedMsg).substringBefore("400"))
                                }else {
                                    view.goToMainActivity()  // PROCEED WITH THE APP BUT WITHOUT CART COUNT
                                    view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                                }

                            }
                        }
                    )?.let { compositeDisposable?.add(it) }
            }else {
                val errorMsgOffline = context.getString(R.string.error_no_network)
                view.showToast(errorMsgOffline)
                view.goToMainActivity()
            }
        }
    }

    /**
     * Both outcomes mark the first launch as done and call doOtherApiCalls, so the splash flow
     * goes on even when the lookup fails.
     */
    fun getClosestLocationWarehouse(lat: String, lng: String){
        ifViewAttached { view ->
            splashInteractor?.getClosestLocation(lat, lng)?.let { getSubscription(it) }
                ?.subscribe({warehouseId ->
                    PreferenceUtils.saveWarehouseId(warehouseId ,context)
                    PreferenceUtils.saveIsFirstLaunch(context, false)
                    view.doOtherApiCalls()
                }, {
                    // Saving 0 makes setSelectedWarehouse treat the warehouse as unset and take
                    // the first one from the configs.
                    PreferenceUtils.saveWarehouseId(0 ,context)
                    PreferenceUtils.saveIsFirstLaunch(context, false)
                    view.doOtherApiCalls()
                })?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Writes the warehouse id, title, count and the all-inactive flag into preferences from the
     * configs' warehouse list. The chosen id is what later preference reads in the splash chains
     * use.
     */
    private fun setSelectedWarehouse(warehouseList: List<Warehouse>){
        val listOfWarehouseId = ArrayList<Warehouse>()
        listOfWarehouseId.addAll(warehouseList)

        val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(context)
        if (warehouseIdFromPref == 0){ // No warehouse saved yet: take the first one
            if (listOfWarehouseId.isNotEmpty()) {
                // The inactive flag reads true until written, so a first launch without a
                // closest warehouse must clear it here, or MainActivity shows the closed screen.
                PreferenceUtils.saveAllWarehouseInactive(context, false)
                PreferenceUtils.saveWarehouseCount(context, listOfWarehouseId.size)
                // A null id falls back to 1. For example, a list [id 5 "North", id 7] saves count
                // 2, id 5 and title "North".
                PreferenceUtils.saveWarehouseId(listOfWarehouseId[0].id ?: 1 ,context)
                PreferenceUtils.saveWarehouseTitle(listOfWarehouseId[0].title ?: "", context)
            }else {
                PreferenceUtils.saveWarehouseCount(context, 0)
            }
        }else { // Keep the saved warehouse if it is still listed, otherwise fall back to the first one
            // Each pass saves the first warehouse unless the saved id matched at this index, so a
            // match found later overwrites that fallback and then breaks. With no match, the first
            // warehouse stays saved. An empty list sets the count to 0 and marks every warehouse
            // inactive.
            if (listOfWarehouseId.isEmpty()) {
                PreferenceUtils.saveWarehouseCount(context, 0)
                PreferenceUtils.saveAllWarehouseInactive(context, true)
            }
            // Example: saved id 7 with list [5, 7]. At i=0 there is no match, so 5 is saved. At
            // i=1 it matches, 7 is saved and the loop breaks. Saved id 9 with the same list ends
            // with 5 saved.
            for (i in 0 until listOfWarehouseId.size){
                if (listOfWarehouseId.isNotEmpty()) {
                    PreferenceUtils.saveAllWarehouseInactive(context, false)
                    PreferenceUtils.saveWarehouseCount(context, listOfWarehouseId.size)
                    if (warehouseIdFromPref == listOfWarehouseId[i].id){
                        PreferenceUtils.saveWarehouseId(listOfWarehouseId[i].id ?: 1 ,context)
                        PreferenceUtils.saveWarehouseTitle(listOfWarehouseId[i].title ?: "", context)
                        break
                    }
                    if (listOfWarehouseId.isNotEmpty()) {
                        PreferenceUtils.saveWarehouseId(listOfWarehouseId[0].id ?: 1 ,context)
                        PreferenceUtils.saveWarehouseTitle(listOfWarehouseId[0].title ?: "", context)
                    }
                }else {
                    PreferenceUtils.saveWarehouseCount(context, 0)
                    PreferenceUtils.saveAllWarehouseInactive(context, true)
                }
            }
        }
    }

    /**
     * Returns the saved warehouse title, or the literal "Your city" when the stored title is
     * empty.
     */
    fun changeWarehouseTitleToYourCity(): String{
        return if (PreferenceUtils.getWarehouseTitleFromPref(context).isEmpty()){
            "Your city"
        }else {
            PreferenceUtils.getWarehouseTitleFromPref(context)
        }
    }

    /**
     * Loads the configs from the database, then the profile from the database, and hands both to
     * the view. The configs come back through the siteConfigs local because flatMap passes on only
     * the profile.
     */
    fun getConfigsResponseFromDb(){
        ifViewAttached { view ->
            var siteConfigs = ConfigResponse()
            // This subscription is added to compositeDisposable, so detachView cancels it.
            getConfigsFromDb(view.getAppDatabase())
                ?.flatMap {
                    // This value is captured here because the subscribe callback only receives the
                    // profile result.
                    siteConfigs = it
                    profileInteractor?.getProfileFromDb(view.getAppDatabase())
                }?.let { getSubscription(it) }
                ?.subscribe(
                    { profileResponse ->
                        val siteConfig = setPointsRange(siteConfigs)
                        // setPointsRange fills in the range text just before display. The configs
                        // stored in the database are not updated by it.
                        view.showUserGroupsInView(siteConfig, profileResponse)
                    },
                    { error ->
                        view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                    }
                )?.let { compositeDisposable?.add(it) }
        }

    }

    /**
     * Gives each user group a text range. It runs from the group's own point to one less than the
     * next group's point, and the last group gets only its point. With a next point of 100, the
     * upper bound printed is 99. The groups are mutated in place, and empty or null userGroup
     * leaves config unchanged.
     */
    fun setPointsRange(config: ConfigResponse): ConfigResponse{
        if (config.userGroup?.isNotEmpty() == true){
            for (i in 0 until (config.userGroup?.size ?: 0)){
                // Groups are assumed to be ordered by point, since each upper bound comes from the
                // entry at i+1.
                if (i+1 < config.userGroup?.size ?: 0){
                    config.userGroup?.get(i)?.loyaltyPointsRange =
                        "${config.userGroup?.get(i)?.point} -  ${config.userGroup?.get(i+1)?.point?.toInt()?.minus(1)} points"
                }else {
                    config.userGroup?.get(i)?.loyaltyPointsRange = "${config.userGroup?.get(i)?.point} points"
                }
            }
        }

        // Returns the same instance that was passed in, now with loyaltyPointsRange set on each
        // group.
        return config
    }



}
