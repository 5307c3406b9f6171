/*
 * Runs the loading screen's start-up work through RxJava chains. It fetches site configs,
 * products, home content and the cart from network interactors and stores them in the app
 * database, then sends the view to the main screen. Each public method runs only while a
 * LoadingView is attached, and its subscription goes into a CompositeDisposable that detachView
 * disposes. Home content is reshaped into an ordered list of typed rows by reArrangedHome.
 * Warehouse choice and cart state are kept in PreferenceUtils between calls.
 */
package com.seltevex.order.feature.loading

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.home.HomeInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.offers.OffersInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.products.ProductsInteractor
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.HomeReArrangedModel
import com.seltevex.order.feature.shared.model.response.AppCategory
import com.seltevex.order.feature.shared.model.response.BannerResponse
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.HomeReArranged
import com.seltevex.order.feature.shared.model.response.HomeResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/**
 * The context is used for network checks, preferences and string resources, so it must outlive any
 * running subscription.
 */
class LoadingPresenter(var context: Context) : BasePresenter<LoadingView>() {

    /**
     * Every interactor is created in attachView and set back to null in detachView, so calls made
     * while detached do nothing because of the safe-call chains.
     */
    private  var loadingInteractor:LoadingInteractor? = null
    private var profileInteractor: ProfileInteractor? = null
    var mainInteractor: MainInteractor? = null
    var offersInteractor: OffersInteractor? = null
    var homeInteractor: HomeInteractor? = null
    var categroyInteractor: CategoryInteractor? = null
    var productsInteractor: ProductsInteractor? = null
    var orderInteractor: OrderInteractor? = null
    var splashInteractor: SplashInteractor? = null



    /**
     * Builds a fresh set of interactors and a new CompositeDisposable on each attach, because the
     * previous one was disposed on detach and cannot accept new subscriptions.
     */
    override fun attachView(view: LoadingView) {
        super.attachView(view)
        homeInteractor =
            HomeInteractor()
        categroyInteractor =
            CategoryInteractor()
        loadingInteractor =
            LoadingInteractor()
        profileInteractor =
            ProfileInteractor()
        mainInteractor =
            MainInteractor()
        offersInteractor =
            OffersInteractor()
        productsInteractor =
            ProductsInteractor()
        splashInteractor =
            SplashInteractor()
        orderInteractor =
            OrderInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Disposes the pending chains before calling super, so no callback reaches a view that is
     * being detached.
     */
    override fun detachView() {
        mainInteractor = null
        productsInteractor = null
        splashInteractor = null
        categroyInteractor= null
        profileInteractor = null
        offersInteractor= null
        homeInteractor= null
        loadingInteractor= null
        orderInteractor= null
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Loads configs from the database, then categories, home and offer banners from the API, and
     * saves the rearranged home to the database. The view moves to the main screen whether the
     * chain succeeds or fails.
     */
    fun getHomeFromApi(warehouseId: Int,eventLogs:EventLogs,activity: Activity,txvView:View,toShowContactLessDelviery:Boolean?) {
        ifViewAttached(object : ViewAction<LoadingView> {
            override fun run(view: LoadingView) {
                Log.d("HomePresenter", "reached")
                // With no network nothing is fetched, and the main screen opens with whatever home
                // data is already stored.
                if (GlobalUtils.isNetworkAvailable(context)) {
                    // These locals hold each step's result so the last flatMap can combine all of
                    // them; flatMap passes on only the step just before it.
                    var categoryResponse = CategoryResponse()
                    var configResponse = ConfigResponse()
                    var homeResp = HomeResponse()
                    getConfigsFromDb(view.getAppDatabase())
                        .flatMap {
                            configResponse = it
                            // Logs a screen event before each network step, tagged with the step's
                            // name.
                            eventLogs.screenEvent( eventLogs.getCreateEvent(activity),"Home",activity,txvView,"Category")
                            // Category id is empty and page is 1, so the first page of every
                            // category is fetched for this warehouse.
                            categroyInteractor?.getCategoriesFromApi("", warehouseId, 1)
                        }.flatMap {
                            categoryResponse = it
                            eventLogs.screenEvent( eventLogs.getCreateEvent(activity),"Home",activity,txvView,"Home")
                            homeInteractor?.getHomeFromApi(warehouseId)
                        }.flatMap { home ->

                            homeResp = home
                            offersInteractor?.getOfferBannersFromApi(warehouseId, "offer")
                        }.flatMap { offerBanners ->
                            val reArrangedHome = reArrangedHome(homeResp,categoryResponse,offerBanners,toShowContactLessDelviery) // re arranging home data

                            homeInteractor?.saveHomeReArranged(
                                view.getAppDatabase(),
                                HomeReArrangedModel(homeRearrangedModel = reArrangedHome))
                                    ?.getSubscription()
                        }?.getSubscription()?.subscribe({
                            view.goToMainActivity()
                        }, { error ->
                            view.goToMainActivity()
                            view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                        })?.let {compositeDisposable?.add(it)}


                }
                else{
                    view.goToMainActivity()

                }
            }
        })
    }


    /**
     * Fetches configs, saves them, then fetches one page of products and saves it. On success it
     * records whether any warehouse is active and hands the contactless-delivery flag to the view.
     */
    fun getAllProductsAndSiteConfigs(accessToken: String, warehouseId: Int, page: Int,eventLogs:EventLogs,activity: Activity,txvView: View) {
        ifViewAttached(object : ViewAction<LoadingView> {
            override fun run(view: LoadingView) {

                // Holds the fetched configs so the final success callback can read the warehouse
                // list and the delivery flag.
                var configResp = ConfigResponse()
                if(GlobalUtils.isNetworkAvailable(context)) {
                    eventLogs.screenEvent( eventLogs.getCreateEvent(activity),"Configs",activity,txvView,"Loading")
                    splashInteractor?.getConfigs()
                        ?.flatMap {
                                configResponse ->
                            configResp = configResponse
                            // Warehouse preferences are updated before the configs are saved, so
                            // the stored id and title already match the new list when later steps
                            // read them.
                            configResponse.warehouse?.let { setSelectedWarehouse(it) }
                            splashInteractor?.saveConfigResponseToDb(
                                configResponse,
                                view.getAppDatabase()
                            ).getSubscription()
                        }?.flatMap {
                            eventLogs.screenEvent( eventLogs.getCreateEvent(activity),
                                "View Products",activity,txvView,"Loading")

                            // The warehouseId parameter is used here, not the one
                            // setSelectedWarehouse may have just stored.
                            productsInteractor?.getAllProducts(
                                accessToken,
                                warehouseId,
                                page
                            )

                        }?.flatMap { response ->

                            productsInteractor?.saveProductResponseToDb(
                                response,
                                view.getAppDatabase()
                            ).getSubscription()

                        }.getSubscription()?.subscribe({
                            val temp  = configResp.warehouse
                            val contactlessDelivery = configResp.contactlessDelivery
                            // A null or empty warehouse list marks every warehouse inactive;
                            // either way the view gets the same call.
                            if (temp.isNullOrEmpty()){
                                PreferenceUtils.saveAllWarehouseInactive(context,true)
                                view.setWarehoouseTitleAndGoToMain(contactlessDelivery)

                            }
                            else{
                                PreferenceUtils.saveAllWarehouseInactive(context,false)

                                view.setWarehoouseTitleAndGoToMain(contactlessDelivery)}

                        }, { error ->
                            getConfigRespFromDb()
                            view.showErrorDialog(showErrorMsgs(error.localizedMessage ?: ""))
                        })?.let { compositeDisposable?.add(it)}
                }
                else{
                    // Offline, the view goes on with the configs already stored in the database.
                    getConfigRespFromDb()
                }

            }
        })
    }

     /**
      * Reads stored configs and passes their contactless-delivery flag to the view. If the read
      * fails, the network error popup is shown, so this is also the fallback when the fetch fails.
      */
     fun getConfigRespFromDb() {
        ifViewAttached(object : ViewAction<LoadingView> {
            override fun run(view: LoadingView) {
                splashInteractor?.getConfigResponseFromDb(view.getAppDatabase())
                    .getSubscription()
                    ?.subscribe({

                        val contactlessDelivery = it.contactlessDelivery
                        view.setWarehoouseTitleAndGoToMain(contactlessDelivery)
                        Log.d("MP", "getAllProductsAndSiteConfigs")
                    }, {


                        // Reached when no usable configs are stored, which leaves the app with
                        // nothing to start from offline.
                        view.showErrorNetworkPopup()
                    })?.let { compositeDisposable?.add(it) }
            }
        })
    }
    /**
     * Picks the warehouse to keep in preferences from the fetched list and saves the list's size
     * as the warehouse count.
     */
    fun setSelectedWarehouse(warehouseList: List<Warehouse>) {
        val list = ArrayList(warehouseList)
        // A stored id of 0 means no warehouse has been chosen yet.
        val id = PreferenceUtils.getWarehouseIdFromPref(context)

        if (id == 0) {
            if (list.isNotEmpty()) {
                PreferenceUtils.saveWarehouseCount(context,list.size)
                // A null id becomes 1 and a null title becomes an empty string.
                PreferenceUtils.saveWarehouseId(list[0].id ?: 1, context)
                PreferenceUtils.saveWarehouseTitle(list[0].title ?: "", context)
            }else{
                PreferenceUtils.saveWarehouseCount(context,0)
            }

        } else{
            // Falls back to the first warehouse until the saved one is found in the list
            if (list.isEmpty()) {
                // An empty list saves a count of 0 and marks all warehouses inactive; the loop
                // below then runs zero times.
                PreferenceUtils.saveWarehouseCount(context, 0)
                PreferenceUtils.saveAllWarehouseInactive(context, true)
            }
            // Each entry that does not match writes list[0]. A match writes that entry and stops
            // the loop. For ids [5, 7, 9] and a stored id of 7, index 0 writes 5, then index 1
            // writes 7 and breaks. If no id matches, list[0] stays saved.
            for (i in 0 until list.size) {

                if (list.isNotEmpty()) {
                    PreferenceUtils.saveAllWarehouseInactive(context,false)
                    PreferenceUtils.saveWarehouseCount(context,list.size)
                    if(id== list[i].id) {
                        PreferenceUtils.saveWarehouseId(list[i].id ?: 1, context)
                        PreferenceUtils.saveWarehouseTitle(list[i].title ?: "", context)
                        break
                    }
                    if (list.isNotEmpty()) {
                        PreferenceUtils.saveWarehouseId(list[0].id ?: 1, context)
                        PreferenceUtils.saveWarehouseTitle(list[0].title ?: "", context)
                    }
                }else{
                    PreferenceUtils.saveWarehouseCount(context,0)
                    PreferenceUtils.saveAllWarehouseInactive(context,true)

                }

            }
        }
    }

    /**
     * Builds the ordered row list for the home screen. The order is banners, categories, services,
     * app categories with brands and franchise placed among them, then the optional contactless
     * row. The type strings decide how each row is drawn.
     */
    fun reArrangedHome(homeResponse: HomeResponse?, categoryResponse: CategoryResponse?,offerBanners: BannerResponse?,toShowContactLessDelviery:Boolean?): List<HomeReArranged> {
        val homeReArranged = ArrayList<HomeReArranged>()
        val categoryList = categoryResponse?.data

        val bannerList = homeResponse?.home?.banners
        // The banner row is added only when home banners exist; an empty list adds no row.
        if(!bannerList.isNullOrEmpty()) {
            homeReArranged.add(HomeReArranged("bannerType", homeBanners = bannerList))
        }
        if(!categoryList.isNullOrEmpty()) {
            val tempList = ArrayList(categoryList)
            // The categories are copied and sorted by position; the response's own list is left as
            // it was.
            if (tempList.size > 1) {
                tempList.sortBy { it.position }
            }
            homeReArranged.add(HomeReArranged("categoryItem", categories = tempList))
        }
        // The services row is always added, even when every response is null.
        homeReArranged.add(HomeReArranged( "services"))

        // Null home data or null app categories leave this null, and the final else branch adds
        // only brands and franchise.
        val appCategories = homeResponse?.home?.appCategories?.sortedBy { it.position }
        // Adds a row for app category i only when it has products. The row holds at most ten
        // products, and hasNext marks whether more exist. For example, 14 products give 10 shown
        // and hasNext true.
        fun addCategory(i:Int){
            val appCategoryWithTenProductsOnly = getAppCategoryWithTenProductsOnly(appCategories!![i])
            val products = appCategories!![i].products
            if(!products.isNullOrEmpty()){
                val isViewAll = products!!.size > 10
                homeReArranged.add(HomeReArranged(appCategories!![i].type,appCategoryWithTenProductsOnly,hasNext = isViewAll))
                // Offer banners appear only right after the first app category. If that category
                // has no products, no offer banner row is added.
                if(i == 0 && !offerBanners?.data.isNullOrEmpty()){
                    homeReArranged.add(HomeReArranged( "offerBannerInHome", offerBanners = offerBanners?.data))
                }

            }
        }
        // Adds the brand row only when the home response has brands.
        fun addBrandType(){
            if(!homeResponse?.home?.brands.isNullOrEmpty()){
                homeReArranged.add(HomeReArranged( "brandType", brands = homeResponse?.home?.brands))
            }
        }
        // Brands and franchise always sit after the first two app categories. With 4 app
        // categories the order is category 0, category 1, brands, franchise, category 2, category
        // 3. With 1 or 2 they follow all categories.
        if(!appCategories.isNullOrEmpty()) {
            val size = appCategories.size
            if(size<=2){
                for (i in 0 until size){
                    addCategory(i)
                }
                addBrandType()
                homeReArranged.add(HomeReArranged( "franchise"))

            }
            else {
                for (i in 0 until 2){
                    addCategory(i)
                }
                addBrandType()
                homeReArranged.add(HomeReArranged("franchise"))

                for (i in 2 until size){
                    addCategory(i)

                }
            }

        }
        else{
            addBrandType()
            homeReArranged.add(HomeReArranged( "franchise"))

        }


        // A null flag is treated as false.
        if(toShowContactLessDelviery == true)
        {
            homeReArranged.add(HomeReArranged( "contactLesDelivery"))
        }
        return homeReArranged
    }
    /**
     * Copies the category's header fields into a new AppCategory with at most the first ten
     * products. The original category is not changed.
     */
    private fun getAppCategoryWithTenProductsOnly(category: AppCategory): AppCategory {
        val appCategory = AppCategory()
        val products = ArrayList<Products>()
        appCategory.id = category.id
        appCategory.title = category.title
        appCategory.description = category.description
        appCategory.icon = category.icon
        appCategory.type = category.type
        appCategory.position = category.position

        // Null or empty products give an empty list, not null.
        if (!category.products.isNullOrEmpty()) {
            if(category.products!!.size<=10) {
                products.addAll(category.products!!)
            }
            else{
                for (x in 0 until 10) {
                    products.add(category.products!![x])
                }

            }

        }
        appCategory.products = products
        return appCategory
    }

    /**
     * Requests the cart for a warehouse with the extra true flag. On success it clears the pending
     * flush flag in preferences. The position parameter is not read here.
     */
    fun flushCart(warehouseId:Int,eventLogs:EventLogs,activity: Activity,txvSelectWarehouse: View,position: Int) {
        ifViewAttached(object : ViewAction<LoadingView> {
            override fun run(view: LoadingView) {
                var bearerToken = ""
                if(GlobalUtils.isNetworkAvailable(context)) {
                    mainInteractor?.getToken(view.getAppDatabase(),context,eventLogs,activity,txvSelectWarehouse,"Cart")?.flatMap {
                        // An empty token stays empty; otherwise it gets the Bearer prefix, so
                        // "abc" becomes "Bearer abc".
                        bearerToken = if (it != "")"Bearer $it" else it
                        orderInteractor?.getCart(bearerToken,warehouseId,context,true)
                    }.getSubscription()?.subscribe({
                        PreferenceUtils.saveToFlushCart(context,false)
                    }, { error ->
                        if(error.localizedMessage== "Session Expired! Please login to continue.")
                        {
                            // An expired session clears all data and reloads; the later branches
                            // are skipped.
                            view.clearAllDataAndRelaodApp()
                            return@subscribe
                        }
                        // Any message containing 400 clears the stored cart number, and the text
                        // before "400" is shown. For "City closed 400", the view shows "City
                        // closed ".
                        if((error.localizedMessage ?: "").contains("400")){
                            PreferenceUtils.saveCartNumberToPreference(context, "")
                            val message=  context.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(context))
                            view.showErrorMsgAndReloadApp((error.localizedMessage ?: message).substringBefore("400"))
                        }
                        else if (error.localizedMessage == "warehouse change"){
                            // On a warehouse change the stored cart and flush flag are cleared
                            // first, then the cart is loaded fresh for the new warehouse.
                            PreferenceUtils.saveCartNumberToPreference(context,"")
                            PreferenceUtils.saveToFlushCart(context,false)
                          getCartFromApi(eventLogs,activity,txvSelectWarehouse)
                        }
                        else{

                            view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                        }
                    })
                }
                else{
                    view.showToast(context.getString(R.string.error_no_network))
                }

            }
        })
    }

    /**
     * Loads the cart for the warehouse stored in preferences and saves it to the database. On
     * success it stores the cart number and product count, then asks the view for the warehouse.
     */
    fun getCartFromApi(eventLogs:EventLogs,activity: Activity,txvView:View) {
        ifViewAttached(object : ViewAction<LoadingView> {
            override fun run(view: LoadingView) {
                var bearerToken = ""
                mainInteractor?.getToken(view.getAppDatabase(),context,eventLogs,activity,txvView,"Dashboard")?.flatMap {
                    bearerToken = if (it != "")"Bearer $it" else it
                    eventLogs.screenEvent( eventLogs.getCreateEvent(activity),"View Cart",activity,txvView,"Dashboard")

                    // The warehouse id comes from preferences, so setSelectedWarehouse or a flush
                    // must have stored it before this call.
                    orderInteractor?.getCart(bearerToken,PreferenceUtils.getWarehouseIdFromPref(context),context)
                }?.flatMap { cartResp->

                    orderInteractor?.saveCartToDb(cartResp,view.getAppDatabase()).getSubscription()
                }.getSubscription()?.subscribe({
                    PreferenceUtils.saveCartNumberToPreference(context,it.cartNumber ?: "")
                    // A null product list is counted as 0.
                    PreferenceUtils.saveCartCount(it.cartProducts?.size ?: 0,context)
                    view.getWarehouse()
                }, { error ->
                    if(error.localizedMessage== "Session Expired! Please login to continue.")
                        {
                            view.clearAllDataAndRelaodApp()
                            return@subscribe
                        }
                    if(error.localizedMessage== "warehouse change")
                    {
                        // Unlike in flushCart, a warehouse change here restarts the app instead of
                        // reloading the cart.
                        view.restartApp("")
                        return@subscribe
                    }
                    // Host lookup failures and connection or read errors all show the same
                    // slow-network message. The last two are matched case-insensitively.
                    if((error.localizedMessage ?: "").contains("Unable to resolve host")){
                        view.showToast(context.getString(R.string.error_slow_network))
                    }
                    else if((error.localizedMessage ?: "").toLowerCase(Locale.getDefault()).contains("failed to connect")){
                        view.showToast(context.getString(R.string.error_slow_network))
                    }
                    else if((error.localizedMessage ?: "").toLowerCase(Locale.getDefault()).contains("read error")){
                        view.showToast(context.getString(R.string.error_slow_network))
                    }
                    else if((error.localizedMessage ?: "").contains("400")){
                        // Same 400 handling as flushCart: the cart number is cleared and the text
                        // before "400" is shown before the reload.
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        val message=  context.getString(R.string.city_currently_closed, PreferenceUtils.getWarehouseTitleFromPref(context))
                        view.showErrorMsgAndReloadApp((error.localizedMessage ?: message).substringBefore("400"))
                    }
                    else if((error.localizedMessage ?: "") == "warehouse change"){
                        PreferenceUtils.saveCartNumberToPreference(context, "")
                        view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                    }
                    else{
                        view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                    }
                })?.let { compositeDisposable?.add(it) }
            }
        })
    }




}
