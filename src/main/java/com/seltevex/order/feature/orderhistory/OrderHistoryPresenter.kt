/*
 * Loads the user's order history into the view, either from the server or, when offline, from the
 * local database. Attaching creates the interactors and a new CompositeDisposable, and detaching
 * clears them. getOrderHistory picks the first-page path: read configs, get a token, log a screen
 * event, call the API, then save the result to the database. loadMoreOrders runs the same chain
 * for later pages but does not save them. Each chain keeps the config response it read and passes
 * it to the view along with the pagination values. Every subscription is added to the shared
 * disposable so that detaching cancels it.
 */
package com.seltevex.order.feature.orderhistory

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import io.reactivex.disposables.CompositeDisposable

class OrderHistoryPresenter(var context: Context?) : BasePresenter<OrderHistoryView>() {
    private var mainInteractor: MainInteractor? = null
    private var orderHistoryInteractor: OrderHistoryInteractor? = null

    override fun attachView(view: OrderHistoryView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        orderHistoryInteractor = OrderHistoryInteractor()
        // A new container is made on every attach because the one from the last detach is already
        // disposed, and RxJava disposes anything added to a disposed CompositeDisposable straight
        // away.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        mainInteractor = null
        orderHistoryInteractor = null
        // Disposing before super.detachView cancels requests still in flight, so their callbacks
        // do not reach a view that is going away.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getOrderHistory(
        page: Int,
        eventLogs: EventLogs,
        activity: Activity,
        btnView: View
    ) {
        ifViewAttached(object : ViewAction<OrderHistoryView> {
            override fun run(view: OrderHistoryView) {
                view.showSkeletonLoading()
                // The skeleton is shown first on both paths, and each path hides it again when it
                // finishes or fails.
                if (GlobalUtils.isNetworkAvailable(context))
                    getOrderHistoryFromApi(page, eventLogs, activity, btnView)
                else
                    getOrderHistoryFromDb()

            }
        })
    }

    fun loadMoreOrders(
        page: Int,
        eventLogs: EventLogs,
        activity: Activity,
        btnView: View
    ) {
        ifViewAttached(object : ViewAction<OrderHistoryView> {
            override fun run(view: OrderHistoryView) {
                // Unlike the first-page path, this path has no offline database fallback; with no
                // network it only reports the error.
                if (GlobalUtils.isNetworkAvailable(context)) {

                    // These locals are overwritten inside the chain. configResponse is set by the
                    // first flatMap before the success callback reads it, so the default instance
                    // is only a placeholder.
                    var bearerToken = ""
                    var configResponse = ConfigResponse()
                    val single = getConfigsFromDb(view.getAppDatabase())
                        .flatMap {
                            configResponse = it
                            mainInteractor?.getToken(
                                view.getAppDatabase(),
                                context,
                                eventLogs,
                                activity,
                                btnView,
                                "Order History"
                            )
                        }
                        .flatMap {
                            // A non-empty token becomes a header value, for example "abc" gives
                            // "Bearer abc". An empty token is passed on unchanged.
                            bearerToken = when (it.isNotEmpty()) {
                                true -> "Bearer $it"
                                false -> it
                            }
                            eventLogs.screenEvent(
                                eventLogs.getCreateEvent(activity),
                                "Order History",
                                activity,
                                btnView,
                                "Order History"
                            )
                            orderHistoryInteractor?.getOrderHistoryFromApi(
                                bearerToken,
                                page
                            )
                        }
                        ?.getSubscription()
                        ?.getSubscription()
                    // The safe calls make the chain nullable, so subscribing and adding to the
                    // disposable are skipped when the chain is null.
                    single?.subscribe({
                        view.hideSkeletonLoading()
                        val totalPages = it.meta?.pagination?.totalPages
                        val perPage = it.meta?.pagination?.perPage
                        // Later pages go to populateOterOrderPages, while first pages go to
                        // populateFirstOrderPage.
                        view.populateOterOrderPages(it, totalPages, perPage, configResponse)

                    }, {
                        view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                    })?.let { compositeDisposable?.add(it) }

                } else {
                    // The offline branch hides the general loading indicator rather than the
                    // skeleton.
                    view.hideLoading()
                    view.showErrorDialog(context?.getString(R.string.error_no_network))
                }
            }
        })
    }

    private fun getOrderHistoryFromApi(
        page: Int,
        eventLogs: EventLogs,
        activity: Activity,
        btnView: View
    ) {
        ifViewAttached(object : ViewAction<OrderHistoryView> {
            override fun run(view: OrderHistoryView) {
                var bearerToken = ""
                var configResponse = ConfigResponse()
                // Same config, token and screen-event steps as loadMoreOrders, plus a database
                // save at the end.
                val subscription = getConfigsFromDb(view.getAppDatabase())
                    .flatMap {
                        configResponse = it
                        mainInteractor?.getToken(
                            view.getAppDatabase(),
                            context,
                            eventLogs,
                            activity,
                            btnView,
                            "Order History"
                        )
                    }
                    .flatMap {
                        bearerToken = when (it.isNotEmpty()) {
                            true -> "Bearer $it"
                            false -> it
                        }
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity),
                            "Order History",
                            activity,
                            btnView,
                            "Order History"
                        )
                        orderHistoryInteractor?.getOrderHistoryFromApi(
                            bearerToken,
                            page
                        )
                    }
                    .flatMap {
                        // The success callback below receives whatever this save step emits, not
                        // the API response directly.
                        orderHistoryInteractor?.saveOrderHistoryToDb(
                            it,
                            view.getAppDatabase()
                        )
                            ?.getSubscription()
                    }
                    ?.getSubscription()
                    ?.subscribe({
                        view.hideRefreshLoading()
                        view.hideSkeletonLoading()
                        val totalPages = it.meta?.pagination?.totalPages
                        val perPage = it.meta?.pagination?.perPage
                        view.populateFirstOrderPage(it, totalPages, perPage, configResponse)

                    }, {
                        // Errors are told apart by exact message text. Only this exact
                        // session-expired string clears local data and reloads the app, and it
                        // skips hiding the loaders.
                        if (it.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.hideSkeletonLoading()
                            view.hideRefreshLoading()
                            view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                            // "No orders yet." shows both the popup above and an error dialog with
                            // the same text.
                            if (it.localizedMessage == "No orders yet.") {
                                view.showErrorDialog(it.localizedMessage)
                            }

                        }
                    })
                subscription?.let { compositeDisposable?.add(it) }
            }
        })
    }

    /**
     * Offline path for the first page: it combines the stored configs with the stored order
     * history.
     */
    private fun getOrderHistoryFromDb() {
        ifViewAttached(object : ViewAction<OrderHistoryView> {
            override fun run(view: OrderHistoryView) {
                var configResponse = ConfigResponse()
                val single = getConfigsFromDb(view.getAppDatabase())
                    .flatMap {
                        // configResponse is set here so that the success callback can pass it on.
                        configResponse = it
                        orderHistoryInteractor?.getOrderHistoryFromDb(view.getAppDatabase())
                    }

                val disposable = single.getSubscription()
                    .subscribe({
                        view.hideRefreshLoading()
                        view.hideSkeletonLoading()
                        val totalPages = it.meta?.pagination?.totalPages
                        val perPage = it.meta?.pagination?.perPage
                        view.populateFirstOrderPage(it, totalPages, perPage, configResponse)

                    }, {
                        view.hideSkeletonLoading()
                        view.hideRefreshLoading()
                        // Only errors whose message contains "empty" show a dialog. Any other
                        // failure just hides the loaders and shows nothing.
                        if (it.localizedMessage.orEmpty().contains("empty"))
                            view.showErrorDialog("No data found.")
                    })

                // The subscription here is not nullable, so it is added without the safe-call
                // check used in the other methods.
                compositeDisposable?.add(disposable)
            }
        })
    }

}
