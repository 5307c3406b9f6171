/*
 * Drives the home screen by loading configs, categories, the home payload and offer banners in
 * sequence. It merges them into one ordered list of typed sections, saves that list to the app
 * database and hands it to the view. Without a network it reads the saved list back instead.
 * Loading methods run only through ifViewAttached, build an Rx Single from interactors created in
 * attachView, wrap it with getSubscription and mostly add the disposable to the shared composite
 * that detachView disposes. It also resolves a category id to its title and level for navigation,
 * and posts the user id, ANDROID_ID and stored FCM token through loadingInteractor.
 */
package com.seltevex.order.feature.home

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.View

import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.loading.LoadingInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.offers.OffersInteractor
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.HomeReArrangedModel
import com.seltevex.order.feature.shared.model.response.AppCategory
import com.seltevex.order.feature.shared.model.response.BannerResponse
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.HomeReArranged
import com.seltevex.order.feature.shared.model.response.HomeResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * The nullable context serves the network check, preference reads and the content resolver;
 * detachView leaves it untouched.
 */
class HomePresenter(var context: Context?) : BasePresenter<HomeView>() {

    /**
     * These interactors exist only between attachView and detachView. Each use goes through ?., so
     * a call made while they are null yields null instead of throwing.
     */
    private var homeInteractor : HomeInteractor? = null
    private var categoryInteractor : CategoryInteractor? = null
    private var loadingInteractor : LoadingInteractor? = null
    private var profileInteractor : ProfileInteractor? = null
    private var mainInteractor : MainInteractor? = null
    private var offersInteractor : OffersInteractor? = null

    /**
     * Creates fresh interactors and a new CompositeDisposable on every attach. A new composite is
     * needed because the one disposed in detachView would at once dispose anything added to it
     * later.
     */
    override fun attachView(view: HomeView) {
        super.attachView(view)
        homeInteractor = HomeInteractor()
        categoryInteractor = CategoryInteractor()
        loadingInteractor = LoadingInteractor()
        profileInteractor = ProfileInteractor()
        mainInteractor = MainInteractor()
        offersInteractor = OffersInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Drops the interactors, then disposes the composite so tracked requests stop delivering to
     * the view, and calls super last.
     */
    override fun detachView() {
        homeInteractor = null
        categoryInteractor = null
        loadingInteractor = null
        profileInteractor = null
        mainInteractor = null
        offersInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * The online path shows the skeleton and chains configs, categories, home and offer banners,
     * each flatMap starting only after the previous one emits. It then builds the sections with
     * reArrangedHome, saves them, and gives the saved model and configs to the view. Any failure
     * in the chain hides the skeleton and shows a toast. Offline, it defers to
     * getHomeReaarangedFromDb.
     */
    fun getHomeFromApi(warehouseId: Int, eventLogs: EventLogs, activity: Activity, txvView: View, toShowContactlessDelivery: Boolean?){
        ifViewAttached(object : ViewAction<HomeView>{
            override fun run(view: HomeView) {
                Log.d("HomePresenter","reached")
                if (GlobalUtils.isNetworkAvailable(context)){
                    // These locals are filled by earlier steps of the chain and read by later
                    // steps and by onSuccess. The default instances only remain if a step never
                    // ran.
                    var categoryResponse = CategoryResponse()
                    var configResponse = ConfigResponse()
                    var homeResp = HomeResponse()
                    view.showSkeletonLoading()
                    // configs -> categories -> home -> offer banners, then the rearranged home is saved
                    val single = getConfigsFromDb(view.getAppDatabase())
                        ?.flatMap { configsResponse ->
                            configResponse = configsResponse
                            // Logs the screen event for the category request before that request
                            // is made.
                            eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Home",
                                activity, txvView, "Category")
                            // Categories use the warehouse id from preferences with an empty first
                            // argument and 1, while home and offers below use the warehouseId
                            // argument.
                            return@flatMap  categoryInteractor?.getCategoriesFromApi("",
                                getWarehouseId(), 1)
                        }?.flatMap { categoriesResponse ->
                            categoryResponse = categoriesResponse
                            eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Home",
                                activity, txvView, "Home")
                            // Returning null here ends the chain with an error, since flatMap
                            // needs a source.
                            return@flatMap homeInteractor?.getHomeFromApi(warehouseId)
                        }?.flatMap { homeResponse ->
                            homeResp = homeResponse
                            // Offer banners are requested with the type string "offer" for the
                            // same warehouse.
                            return@flatMap offersInteractor?.getOfferBannersFromApi(warehouseId,
                                "offer")
                        }?.flatMap {offerBanners ->
                            val homeReArranged = reArrangedHome(homeResp, categoryResponse, offerBanners,
                                toShowContactlessDelivery)
                            // The section list is wrapped so it can be stored as one record. The
                            // item emitted by the save step is what onSuccess receives.
                            val homeReArrangedModel = HomeReArrangedModel(homeRearrangedModel = homeReArranged)
                            val saveSingle = homeInteractor?.saveHomeReArranged(view.getAppDatabase(),
                                homeReArrangedModel)
                            // getSubscription is applied to the save step here and again to the
                            // whole chain below.
                            return@flatMap if (saveSingle != null) getSubscription(saveSingle) else null
                        }
                    if (single != null) {
                        val subscription = getSubscription(single)
                        if (subscription != null) {
                            val disposable = subscription.subscribe({
                                view.hideSkeletonLoading()
                                // Reads the list back from the saved model rather than using
                                // homeReArranged directly, so the view shows what the save step
                                // emitted.
                                view.populateHomeDataInView(it?.homeRearrangedModel as MutableList<HomeReArranged>, configResponse)
                            },
                                {
                                    view.hideSkeletonLoading()
                                    // A failure with no message passes an empty string to
                                    // showErrorMsgs.
                                    view.showToast(showErrorMsgs((it.localizedMessage ?: "")))
                                })
                            if (disposable != null) {
                                // Tracked so that detachView can cancel a request still running.
                                this@HomePresenter.compositeDisposable?.add(disposable)
                            }
                        }
                    }
                }
                else{
                    // No skeleton is shown on this path, though the fallback still hides it when
                    // it finishes.
                    getHomeReaarangedFromDb()
                }
            }
        })
    }

    /**
     * Reads configs, then the last saved section list from the database, and delivers both to the
     * view the same way as the online path.
     */
    fun getHomeReaarangedFromDb(){
        ifViewAttached(object : ViewAction<HomeView>{
            override fun run(view: HomeView) {
                var configResponse = ConfigResponse()
                val single = getConfigsFromDb(view.getAppDatabase())
                    .flatMap {
                        // Configs are kept here for onSuccess, because only the section list flows
                        // on.
                        configResponse = it
                        return@flatMap homeInteractor?.getHomeReArranged(view.getAppDatabase())
                    }
                if (single != null) {
                    val subscription = getSubscription(single)
                    if (subscription != null) {
                        this@HomePresenter.compositeDisposable?.add(subscription.subscribe({
                            view.hideSkeletonLoading()
                            view.populateHomeDataInView(it?.homeRearrangedModel as MutableList<HomeReArranged>, configResponse)
                        }, {
                            view.hideSkeletonLoading()
                            // Falls back to a fixed message when the error carries none.
                            view.showToast(showErrorMsgs(it.localizedMessage ?: "Something went wrong."))
                        }))
                    }
                }
            }
        })
    }

    /**
     * Refreshes only the category strip under its own skeleton. On error it hides that skeleton
     * and shows nothing else.
     */
    fun getCategoriesFromApi(){
        ifViewAttached(object : ViewAction<HomeView>{
            override fun run(view: HomeView) {
                view.showCategorySkeletonLoading()
                val single = categoryInteractor?.getCategoriesFromApi("", getWarehouseId(), 1)
                if (single != null) {
                    val subscription = getSubscription(single)
                    if (subscription != null) {
                        val disposable = subscription.subscribe({ categoryResponse ->
                            view.showCategoriesInHome(categoryResponse)
                            view.hideCategorySkeletonLoading()
                        }, {
                            view.hideCategorySkeletonLoading()
                        })
                        if (disposable != null) {
                            this@HomePresenter.compositeDisposable?.add(disposable)
                        }
                    }
                }
            }
        })

    }

    /**
     * Builds the section order: bannerType if banners exist, categoryItem if categories exist,
     * services always, then app categories mixed with the offer banner, brandType and franchise,
     * and contactLesDelivery last when asked. Example: banners, three categories, one app category
     * with 12 products, offers, brands and true give bannerType, categoryItem, services, the app
     * category (10 products, hasNext true), offerBannerInHome, brandType, franchise,
     * contactLesDelivery.
     */
    internal fun reArrangedHome(homeResponse: HomeResponse, categoryResponse: CategoryResponse?, offerBanners: BannerResponse?, toShowContactlessDelivery: Boolean?): List<HomeReArranged> {
        val list = ArrayList<HomeReArranged>()
        val categoryList = categoryResponse?.data
        val homeBanners = homeResponse.home?.banners
        val brands = homeResponse.home?.brands
        // Banners lead the list only when present; a null or empty list adds no section.
        if (!homeBanners.isNullOrEmpty()){
            val homeReArrangedModel = HomeReArranged(type = "bannerType", homeBanners = homeBanners)
            list.add(homeReArrangedModel)
        }

        if (!categoryList.isNullOrEmpty()){
            val categories = ArrayList<Categories>()
            categories.addAll(categoryList)
            // Sorts a new list by position, so the response's own list keeps its order.
            if (categories.size > 1) {
                categories.sortBy { it.position }
            }
            val homeReArrangedModel = HomeReArranged(type = "categoryItem", categories = categories)
            list.add(homeReArrangedModel)

        }

        // The services section carries no data and is always added.
        val homeReArrangedModelService = HomeReArranged(type = "services")
        list.add(homeReArrangedModelService)

        // sortedBy returns a new list. A missing home or app category list leaves this null and
        // goes to the branch with just brands and franchise.
        val appCategories = homeResponse.home?.appCategories?.sortedBy { it.position }
        if (!appCategories.isNullOrEmpty()){
            // Fewer than two and exactly two build the same layout: every app category, then
            // brands, then franchise. More than two puts the first two above brands and franchise
            // and the rest below them.
            when {
                appCategories.size < 2 -> {
                    for (i in 0 until appCategories.size){
                        val appCategory = getAppCategoryWithTenProductsOnly(appCategories[i])
                        val products = appCategories[i].products
                        if (!products.isNullOrEmpty()){
                            // hasNext uses the untrimmed count. With 15 products the section shows
                            // 10 and hasNext is true; with exactly 10 it is false.
                            val hasNext = products.size > 10
                            val homeRearrangedItem = HomeReArranged(type = appCategories[i].type,
                                appCategory = appCategory, hasNext = hasNext)
                            list.add(homeRearrangedItem)
                            // The offer banner sits right after the first app category, and only
                            // when that category has products. If index 0 has none, no offer
                            // banner is added anywhere.
                            if (i == 0){
                                // The test is true only when offerBanners and its data are both
                                // non-null and the data is non-empty.
                                if (!offerBanners?.data.isNullOrEmpty() == true) {
                                    val offerBannerRearrangedItem = HomeReArranged(
                                        type = "offerBannerInHome",
                                        offerBanners = offerBanners?.data
                                    )
                                    list.add(offerBannerRearrangedItem)
                                }
                            }
                        }
                    }
                    if (!brands.isNullOrEmpty()){
                        val homeReArrangedModelBrands = HomeReArranged(type = "brandType", brands = brands)
                        list.add(homeReArrangedModelBrands)
                    }
                    val homeReArrangedModelFranchise = HomeReArranged(type = "franchise")
                    list.add(homeReArrangedModelFranchise)
                }
                appCategories.size == 2 -> {
                    for (i in 0 until appCategories.size){
                        val appCategory = getAppCategoryWithTenProductsOnly(appCategories[i])
                        val products = appCategories[i].products
                        if (!products.isNullOrEmpty()){
                            val hasNext = products.size > 10
                            val homeRearrangedItem = HomeReArranged(type = appCategories[i].type,
                                appCategory = appCategory, hasNext = hasNext)
                            list.add(homeRearrangedItem)
                            if (i == 0){
                                if (!offerBanners?.data.isNullOrEmpty() == true) {
                                    val offerBannerRearrangedItem = HomeReArranged(
                                        type = "offerBannerInHome",
                                        offerBanners = offerBanners?.data
                                    )
                                    list.add(offerBannerRearrangedItem)
                                }
                            }
                        }
                    }
                    if (!brands.isNullOrEmpty()){
                        val homeReArrangedModel = HomeReArranged(type = "brandType", brands = brands)
                        list.add(homeReArrangedModel)
                    }
                    val homeReArrangedModel = HomeReArranged(type = "franchise")
                    list.add(homeReArrangedModel)
                }
                else -> {
                    // the first two app categories go above brands and franchise, the rest below
                    for (i in 0 until 2){
                        val appCategory = getAppCategoryWithTenProductsOnly(appCategories[i])
                        val products = appCategories[i].products
                        if (!products.isNullOrEmpty()){
                            val hasNext = products.size > 10
                            val homeRearrangedItem = HomeReArranged(type = appCategories[i].type,
                                appCategory = appCategory, hasNext = hasNext)
                            list.add(homeRearrangedItem)
                            if (i == 0){
                                if (!offerBanners?.data.isNullOrEmpty() == true) {
                                    val offerBannerRearrangedItem = HomeReArranged(
                                        type = "offerBannerInHome",
                                        offerBanners = offerBanners?.data
                                    )
                                    list.add(offerBannerRearrangedItem)
                                }
                            }
                        }
                    }
                    if (!brands.isNullOrEmpty()){
                        val homeReArrangedModel = HomeReArranged(type = "brandType", brands = brands)
                        list.add(homeReArrangedModel)
                    }
                    val homeReArrangedModel = HomeReArranged(type = "franchise")
                    list.add(homeReArrangedModel)

                    // Categories from index 2 on follow the franchise section, and no offer banner
                    // is inserted among them.
                    for (i in 2 until appCategories.size){
                        val appCategory = getAppCategoryWithTenProductsOnly(appCategories[i])
                        val products = appCategories[i].products
                        // An app category with no products adds no section at all.
                        if (!products.isNullOrEmpty()){
                            val hasNext = products.size > 10
                            val homeRearrangedItem = HomeReArranged(type = appCategories[i].type,
                                appCategory = appCategory, hasNext = hasNext)
                            list.add(homeRearrangedItem)
                        }
                    }
                }
            }
        }else{
            // With no app categories only brands, if any, and franchise follow services.
            if (!brands.isNullOrEmpty()){
                val homeReArrangedModelBrands = HomeReArranged(type = "brandType", brands = brands)
                list.add(homeReArrangedModelBrands)
            }
            val homeReArrangedModelFranchise = HomeReArranged(type = "franchise")
            list.add(homeReArrangedModelFranchise)
        }

        // Only an explicit true adds the section; null counts as false.
        if (toShowContactlessDelivery == true){
            val homeReArrangedModelFranchise = HomeReArranged(type = "contactLesDelivery")
            list.add(homeReArrangedModelFranchise)
        }
        return list
    }

    /**
     * Copies six fields into a new AppCategory holding at most the first 10 products. Other fields
     * keep the defaults of AppCategory(), and the same Products objects are added without copying.
     * A null or empty product list becomes an empty list, never null.
     */
    private fun getAppCategoryWithTenProductsOnly(appCategory: AppCategory): AppCategory {
        val category = AppCategory()
        val productList = ArrayList<Products>()
        category.id = appCategory.id
        category.title = appCategory.title
        category.description = appCategory.description
        category.icon = appCategory.icon
        category.type = appCategory.type
        category.position = appCategory.position
        val products = appCategory.products
        if (!products.isNullOrEmpty()){
            // A list of up to 10 is taken whole; a longer one is cut to indices 0 to 9.
            if (products.size <= 10){
                productList.addAll(products)
            }
            else{
                for (i in 0 until 10){
                    productList.add(products[i])
                }
            }
        }
        category.products = productList
        return category
    }

    /**
     * Reads the warehouse id stored in preferences through the current context.
     */
    internal fun getWarehouseId(): Int = PreferenceUtils.getWarehouseIdFromPref(context)

    /**
     * When logged in, gets a token, loads the profile, saves its id and posts the user id,
     * ANDROID_ID and stored FCM token. When logged out, it posts with an empty user id. Neither
     * outcome reaches the view.
     */
    fun doFirebasePost(eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<HomeView> {
            override fun run(view: HomeView) {
                var single: Single<String>? = null
                // Comparing with true treats a null login status as logged out.
                val loggedIn = PreferenceUtils.getLoggedInStatus(context) == true
                if (loggedIn) {
                    single = mainInteractor?.getToken(view.getAppDatabase(),
                        context, eventLogs, activity, txvView, "Home")
                        ?.flatMap {
                            // The profile request expects the token with a Bearer prefix.
                            val token = "Bearer $it"
                            eventLogs.screenEvent(eventLogs.getCreateEvent(activity),
                                "Show Profile", activity, txvView, "Home")
                            return@flatMap profileInteractor?.getProfile(token)
                        }
                        ?.flatMap {
                            val userId = it.id
                            val deviceId = Settings.Secure.getString(context?.contentResolver,
                                Settings.Secure.ANDROID_ID)
                            // Saves 0 when the profile has no id, while userId.toString() on a
                            // null id gives the text "null".
                            PreferenceUtils.saveProfileId(context, userId ?: 0)
                            return@flatMap loadingInteractor?.postToFirebase(
                                userId.toString(),
                                deviceId,
                                PreferenceUtils.getFcmToken(context))
                        }
                    val subscription = getSubscription(single)
                    // Both handlers are empty, so success and failure are dropped without any
                    // message.
                    subscription?.subscribe(
                        { },
                        {
                        })
                } else {
                    // Logged-out users post an empty user id with the same device id and FCM
                    // token.
                    single = loadingInteractor?.postToFirebase(
                        "",
                        Settings.Secure.getString(context?.contentResolver,
                            Settings.Secure.ANDROID_ID),
                        PreferenceUtils.getFcmToken(context))
                    val subscription = getSubscription(single)
                    subscription?.subscribe(
                        { },
                        {
                        })
                }
            }
        })

    }

    /**
     * Looks up categoryId in the stored category tree, up to three levels deep, and opens the
     * category page with its title and level. Levels are passed as the strings "1", "2" or "3".
     */
    fun getCategoriesFromDb(categoryId : Int) {
        ifViewAttached(object : ViewAction<HomeView> {
            override fun run(view: HomeView) {
                // Defaults used when the id is not found: an empty title and level "1".
                var categoryTitle = ""
                var catLevel = "1"
                val single = categoryInteractor?.getCategoriesFromDb(view.getAppDatabase())
                if (single != null) {
                    val subscription = getSubscription(single)
                    // searches the category id across three category levels
                    subscription?.subscribe({
                        it.data?.let { data ->
                            if (data.isNotEmpty()) {
                                for (i in data.indices){
                                    // A top-level match stops the scan; otherwise that category's
                                    // subcategories, and theirs, are searched.
                                    if (data[i].id == categoryId) {
                                        categoryTitle = data[i].title ?: ""
                                        catLevel = "1"
                                        // A break leaves only the loop it sits in. After a deeper
                                        // match the outer loops keep scanning, so a later match
                                        // would replace the title and level.
                                        break
                                    }
                                    else {
                                        data[i].subcategories?.data?.let {subCategoryList->
                                            if (subCategoryList.isNotEmpty()) {
                                                for (j in subCategoryList.indices){
                                                    // The nested lists are read again through the full
                                                    // path at each step, so a null anywhere counts as no
                                                    // match.
                                                    if (categoryId == data[i].subcategories?.data?.get(j)?.id) {
                                                        categoryTitle = data[i].subcategories?.data?.get(j)?.title ?: ""
                                                        catLevel = "2"
                                                        break
                                                    }
                                                    else {
                                                        data[i].subcategories?.data?.get(j)?.subcategories?.data?.let { subSubCategoryList ->
                                                            if (subSubCategoryList.isNotEmpty()) {
                                                                for (k in subSubCategoryList.indices) {
                                                                    if (categoryId == data[i].subcategories?.data?.get(
                                                                            j
                                                                        )?.subcategories?.data?.get(k)?.id
                                                                    ) {
                                                                        categoryTitle =
                                                                            data[i].subcategories?.data?.get(
                                                                                j
                                                                            )?.subcategories?.data?.get(k)?.title ?: ""
                                                                        catLevel = "3"
                                                                        break
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs whether or not a match was found, so an unknown id opens the page
                        // with level "1" and an empty title.
                        view.openCategoryPage(catLevel, categoryId, categoryTitle)
                    }, {
                        // A database error shows a fixed message and opens no page.
                        view.showToast("Error fetching categories.")
                    })
                }
            }
        })
    }
}
