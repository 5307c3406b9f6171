/*
 * Loads the category list for a screen. When the network is up it fetches from a remote API;
 * otherwise it reads a local database. It then turns the categories and banners into one flat list
 * for the view to render. A network load chains three steps: fetch a page of categories, fetch
 * "category" offer banners into the response meta, then save the combined response to the
 * database. Loading a further page merges the rows already stored with the new page before saving.
 * All subscriptions go into a disposable container that attachView creates and detachView
 * disposes, so loads only run between those two calls.
 */
package com.seltevex.order.feature.category

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.offers.OffersInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.CategoriesRearranged
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class CategoryPresenter : BasePresenter<CategoryView>() {

    /**
     * Both interactors exist only between attachView and detachView. Outside that window every
     * safe call on them yields null, so the chain is never built and no view callback runs.
     */
    internal var categoriesInteractor: CategoryInteractor? = null
    internal var offerInteractor: OffersInteractor? = null

    override fun attachView(view: CategoryView) {
        super.attachView(view)
        categoriesInteractor = CategoryInteractor()
        offerInteractor = OffersInteractor()
        // A new container is needed on each attach because detachView disposes the old one, and a
        // disposed CompositeDisposable immediately disposes anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        categoriesInteractor = null
        offerInteractor = null
        // Disposing before the base detach cancels pending requests, so their callbacks cannot
        // reach a view that is being released.
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Builds a network chain for one page and shows its result. When offline it hands the same
     * page to getAllCategoriesFromDb, and any skeleton shown here stays up until that callback
     * hides it.
     */
    fun getCategoriesFromApi(
        context: Context, accessToken: String,
        warehouseId: Int, page: Int, eventLogs: EventLogs, activity: Activity, rcView: View,
        showSkeletonLoading: Boolean
    ) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<CategoryView> {
            override fun run(view: CategoryView) {

                // Captured by the lambdas so the later flatMap can attach banners to the category
                // response from the first step.
                var categoryResponse = CategoryResponse()

                if (showSkeletonLoading) {
                    view.showSkeletonLoading()
                }

                if (GlobalUtils.isNetworkAvailable(context)) {

                    postEventEkLogs(eventLogs, activity, rcView, "Category", "Category")

                    val subscription = categoriesInteractor?.getCategoriesFromApi(
                        accessToken,
                        warehouseId,
                        page
                    )?.flatMap { onSuccess ->
                        categoryResponse = onSuccess
                        // The banner event is logged only after the category request has
                        // succeeded, because it runs inside the first flatMap.
                        postEventEkLogs(eventLogs, activity, rcView, "Category", "Banner")

                        // Takes the warehouse id stored in preferences, not the warehouseId
                        // argument, which is used only for the category request.
                        offerInteractor?.getOfferBannersFromApi(
                            PreferenceUtils.getWarehouseIdFromPref(context),
                            "category"
                        )
                    }?.flatMap {
                        // If meta is null, the safe call drops the banners and the response is
                        // saved without them.
                        categoryResponse.meta?.banners = it.data
                        categoriesInteractor?.saveCategoryResponseToDb(
                            categoryResponse,
                            view.getAppDatabase()
                        )?.getSubscription()
                    }.getSubscription()

                    val disposable = subscription?.subscribe(Consumer<CategoryResponse> {

                        // The view receives the value emitted by the save step, with showBanner
                        // true so a banner row can lead the list.
                        val arrangedList = reArrangeCategoriesList(
                            it?.data,
                            it?.meta?.banners, true
                        )

                        // Pagination fields are passed through as they are, including nulls when
                        // meta or pagination is missing.
                        val totalPages = it?.meta?.pagination?.totalPages
                        val perPage = it?.meta?.pagination?.perPage
                        val count = it?.meta?.pagination?.count
                        val total = it?.meta?.pagination?.total

                        view.populateCategoriesInView(
                            arrangedList,
                            page, totalPages, perPage, count, total
                        )
                        view.hideSkeletonLoading()

                    }, Consumer<Throwable> {
                        // An exception without a message reaches showErrorMsgs as an empty string.
                        view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                        view.hideSkeletonLoading()
                        view.hideSwipeLoading()
                    })

                    // The disposable is null when an interactor was null and nothing was
                    // subscribed, so nothing is tracked.
                    disposable?.let {
                        compositeDisposable?.add(it)
                    }
                } else {
                    getAllCategoriesFromDb(page)
                }
            }
        })
    }

    /**
     * Renders whatever categories and banners the database holds, labelled with the page number
     * the caller passes.
     */
    fun getAllCategoriesFromDb(page: Int) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<CategoryView> {
            override fun run(view: CategoryView) {
                val subscription = categoriesInteractor?.getCategoriesFromDb(
                    view.getAppDatabase()
                )?.getSubscription()

                val disposable = subscription?.subscribe(Consumer<CategoryResponse> {

                    // Only a non-null empty list counts as no data. A null list goes to the else
                    // branch and renders at most a banner row.
                    if (it?.data != null && it.data!!.isEmpty()) {    // IF DATA IS EMPTY
                        view.hideSwipeLoading()
                        view.setErrorMsgText("No data found.")
                    } else {

                        val arrangedList = reArrangeCategoriesList(
                            it?.data, it?.meta?.banners,
                            true
                        )

                        val totalPages = it?.meta?.pagination?.totalPages
                        val perPage = it?.meta?.pagination?.perPage
                        val count = it?.meta?.pagination?.count
                        val total = it?.meta?.pagination?.total

                        view.populateCategoriesInView(
                            arrangedList,
                            page, totalPages, perPage, count, total
                        )
                        view.hideSkeletonLoading()
                    }
                }, Consumer<Throwable> {
                    // A failed read is shown with the same message as an empty result, not as a
                    // dialog.
                    view.hideSwipeLoading()
                    view.hideSkeletonLoading()
                    view.setErrorMsgText("No data found.")
                })

                disposable?.let {
                    compositeDisposable?.add(it)
                }
            }
        })
    }

    /**
     * Unlike the first load, this needs the network; offline it shows an error instead of reading
     * the database.
     */
    fun loadMoreCategories(
        context: Context, accessToken: String, warehouseId: Int,
        currentPage: Int, eventLogs: EventLogs, activity: Activity, rcView: View
    ) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<CategoryView> {
            override fun run(view: CategoryView) {
                // Collects the rows already stored, then the new page, so the saved list runs old
                // rows first and new rows after them.
                val allCategoriesList = ArrayList<Categories>()
                var newList: List<Categories>?
                var categorieResponse = CategoryResponse()
                var subscription: Single<*>? = null

                // CHECK IF NETWORK PRESENT
                if (GlobalUtils.isNetworkAvailable(context)) {

                    postEventEkLogs(eventLogs, activity, rcView, "Category", "Category")

                    // IF NETWORK PRESENT LOAD DATA FROM API
                    subscription = categoriesInteractor?.getCategoriesFromApi(
                        accessToken, warehouseId, currentPage
                    )?.flatMap { onSuccess ->
                        categorieResponse = onSuccess
                        // ONCE API SUCCESSFUL, GET ALL DATA FROM DB
                        categoriesInteractor?.getCategoriesFromDb(view.getAppDatabase())
                    }?.flatMap {
                        // KEEP THE DATA ALREADY STORED IN DB, THEN FETCH BANNERS
                        newList = it?.data
                        // Nothing removes duplicates. Loading a page whose rows are already stored
                        // adds them again, for example 20 stored rows plus the same 20 saves 40.
                        newList?.let {
                            allCategoriesList.addAll(it)
                        }

                        postEventEkLogs(eventLogs, activity, rcView, "Category", "Banner")

                        offerInteractor?.getOfferBannersFromApi(
                            PreferenceUtils.getWarehouseIdFromPref(context),
                            "category"
                        )
                    }?.flatMap {
                        // The new page's meta, now holding the banners, becomes the meta saved
                        // with the merged list.
                        categorieResponse.meta?.banners = it.data

                        newList = categorieResponse.data
                        newList?.let {
                            allCategoriesList.addAll(it)
                        }

                        // SAVE OLD AND NEW PAGE DATA TOGETHER
                        categoriesInteractor?.saveCategoryResponseToDb(
                            CategoryResponse(meta = categorieResponse.meta, data = allCategoriesList),
                            view.getAppDatabase()
                        )?.getSubscription()
                    }.getSubscription()

                    val disposable = subscription?.subscribe(Consumer<CategoryResponse> {

                        // The view gets only the requested page's rows, read from the captured
                        // response rather than the emitted value. showBanner is false, so no
                        // banner row is added.
                        val arrangedList = reArrangeCategoriesList(
                            categorieResponse.data,
                            categorieResponse.meta?.banners, false
                        )

                        val totalPages = categorieResponse.meta?.pagination?.totalPages
                        val perPage = categorieResponse.meta?.pagination?.perPage
                        val count = categorieResponse.meta?.pagination?.count
                        val total = categorieResponse.meta?.pagination?.total

                        view.populateCategoriesInView(
                            arrangedList,
                            currentPage, totalPages, perPage, count, total
                        )

                    }, Consumer<Throwable> {
                        view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                        view.hideBottomLoading()
                    })

                    disposable?.let {
                        compositeDisposable?.add(it)
                    }
                } else {                        // IF NETWORK NOT AVAILABLE
                    // Both loading indicators are cleared because no request was started.
                    view.hideBottomLoading()
                    view.hideLoading()
                    view.showErrorDialog(context.getString(R.string.error_no_network))
                }
            }
        })
    }

    /**
     * Puts an optional banner row first, then adds one row per category and orders the list by
     * category position.
     */
    private fun reArrangeCategoriesList(
        categoriesList: List<Categories>?,
        banners: List<BannerHomeModel>?, showBanner: Boolean
    ): List<CategoriesRearranged> {

        val arrangedList = mutableListOf<CategoriesRearranged>()

        if (showBanner) {

            // The banner row is added only when showBanner is true and the banner list is
            // non-empty.
            if (!banners.isNullOrEmpty()) {
                arrangedList.add(
                    CategoriesRearranged(
                        "bannerType",
                        bannersList = banners
                    )
                )
            }
        }

        // With a null or empty category list the sort is skipped, so the result is only the banner
        // row or empty.
        if (!categoriesList.isNullOrEmpty()) {
            for (i in 0 until categoriesList.size) {
                arrangedList.add(
                    CategoriesRearranged(
                        "categoryItem", categoriesList[i]
                    )
                )
            }

            if (arrangedList.size > 1) {            // SORT ONLY IF MORE THAN ONE ITEM
                // sortBy is stable and puts null keys before non-null ones, so the banner row,
                // whose category is null, stays first. For example, banner, A(position 3),
                // B(position 1) becomes banner, B, A. Categories with a null position also move
                // ahead, keeping their relative order.
                arrangedList.sortBy { it.category?.position }
            }
        }

        return arrangedList
    }

    /**
     * Looks up categoryId in the stored tree, up to three levels deep, to find its level and
     * title, then opens the category page.
     */
    fun getCategoriesFromDb(categoryId: Int) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<CategoryView> {
            override fun run(view: CategoryView) {

                // These defaults are used when the id is not found, so the page still opens with
                // level "1" and an empty title.
                var catLevel = "1"
                var title = ""

                val subscription = categoriesInteractor?.getCategoriesFromDb(
                    view.getAppDatabase()
                )?.getSubscription()

                // This subscription is added to compositeDisposable, so detachView disposes it.
                subscription?.subscribe(Consumer<CategoryResponse> {
                    if (!it.data.isNullOrEmpty()) {

                        categoryLoop@ for (i in 0 until it.data!!.size) {

                            // A top-level category that doesn't match is searched through its
                            // children.
                            if (it.data?.get(i)?.id != categoryId) { // TOP LEVEL

                                if (!it.data?.get(i)?.subcategories?.data.isNullOrEmpty()) {
                                    u@ for (u in 0 until it.data?.get(i)?.subcategories?.data?.size!!) {

                                        if (categoryId != it.data?.get(i)?.subcategories?.data?.get(u)?.id
                                        ) { // 2nd LEVEL

                                            if (!it.data?.get(i)?.subcategories?.data?.get(
                                                    u
                                                )?.subcategories?.data.isNullOrEmpty()
                                            ) {
                                                m@ for (m in 0 until it.data?.get(i)?.subcategories?.data?.get(
                                                    u
                                                )?.subcategories?.data?.size!!
                                                ) {

                                                    if (categoryId == it.data?.get(i)?.subcategories?.data?.get(
                                                            u
                                                        )?.subcategories?.data?.get(m)?.id
                                                    ) {
                                                        // break@m leaves only the innermost loop, so
                                                        // scanning of the other branches goes on, and a
                                                        // later match would overwrite catLevel and title.
                                                        catLevel = "3"
                                                        title = it.data?.get(i)?.subcategories?.data?.get(
                                                            u
                                                        )?.subcategories?.data?.get(m)?.title.orEmpty()
                                                        break@m
                                                    }
                                                }
                                            }
                                        } else {
                                            // break@u stops scanning this parent's children, but
                                            // the outer loop keeps checking the remaining
                                            // top-level categories.
                                            catLevel = "2"

                                            title = it.data?.get(i)?.subcategories?.data?.get(u)?.title.orEmpty()
                                            break@u
                                        }
                                    }
                                }
                            } else if (it.data?.get(i)?.id == categoryId) {
                                // A top-level match ends the whole search, because the unlabelled
                                // break exits the outer loop.
                                catLevel = "1"

                                title = it.data?.get(i)?.title.orEmpty()
                                break
                            }
                        }
                    }

                    // Runs whether or not a match was found.
                    view.openCategoryPage(catLevel, categoryId, title)

                }, Consumer<Throwable> {
                    // On a read error the category page is not opened.
                    view.showToast("Error fetching categories.")
                })?.let { compositeDisposable?.add(it) }
            }
        })
    }

    /**
     * Builds an event map from the activity and records a screen event with the given screen name
     * and event value.
     */
    fun postEventEkLogs(
        eventLogs: EventLogs, activity: Activity, view: View,
        screenName: String, eventValue: String
    ) {
        // EVENT LOG SECTION
        val createEventMap = eventLogs.getCreateEvent(activity)
        eventLogs.screenEvent(
            createEventMap,
            screenName, activity, view, eventValue
        )
    }
}
