/*
 * Loads one order or dining record for a detail screen. It chains reading configs from the view's
 * database, getting a token through MainInteractor, logging a screen event, and calling
 * OrderHistoryInteractor with that token. attachView creates the interactors and a
 * CompositeDisposable, and detachView releases them, so loads belong between those two calls. On
 * success the view gets the record plus the stored config; on failure it either clears data and
 * reloads, or shows an error layout.
 */
package com.seltevex.order.feature.orderdetail

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.orderhistory.OrderHistoryInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.disposables.CompositeDisposable

class OrderDetailPresenter : BasePresenter<OrderDetailView>(){
    /**
     * Both interactors are null before attachView and after detachView.
     */
    private var mainInteractor: MainInteractor? = null
    private var orderHistoryInteractor: OrderHistoryInteractor? = null

    override fun attachView(view: OrderDetailView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        orderHistoryInteractor = OrderHistoryInteractor()
        // A new CompositeDisposable is needed on each attach because detachView disposes the old
        // one, and a disposed composite immediately disposes anything added later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        mainInteractor = null
        orderHistoryInteractor = null
        // Disposing cancels pending loads, so their callbacks do not reach the view after it has
        // detached.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getOrderById(context: Context, orderId: Int, eventLogs: EventLogs,
                     activity: Activity,btnView:View) {
        ifViewAttached { view ->
            var bearerToken = ""
            // Holds a default ConfigResponse until the config stage emits; the success callback
            // reads whatever the first flatMap stored here.
            var configResponse = ConfigResponse()
            view?.showSkeletonLoading()

             // The stages run strictly in order: config, then token, then request; each starts
             // only after the previous one emits.
             getConfigsFromDb(view?.getAppDatabase()!!).flatMap {
                 response ->
                 configResponse = response
                 mainInteractor?.getToken(view?.getAppDatabase()!!,
                     context, eventLogs, activity,btnView,"Order Detail")
             }
                 ?.flatMap { response ->
                     bearerToken = if (response != "") {
                         "Bearer $response"
                     } else {
                         // An empty token is passed on unchanged instead of becoming "Bearer ".
                         // For example, "abc" becomes "Bearer abc".
                         response
                     }
                     // Logged once per load, after a token arrives and before the detail request.
                     eventLogs.screenEvent(eventLogs.getCreateEvent(activity),
                         "Order Detail", activity,btnView,"Order Detail")
                     orderHistoryInteractor?.getOrderById(bearerToken,orderId)
                 }
                 ?.getSubscription()
                 ?.subscribe({ data ->
                     view?.hideErrorLayout()
                     view?.hideSkeletonLoading()
                     view?.showOrderDetailInView(data, configResponse!!)
                 }, { e ->
                     if (e.localizedMessage == "Session Expired! Please login to continue.") {
                         view?.clearAllDataAndRelaodApp()
                     } else {
                         view?.showErrorLayout(showErrorMsgs(e.localizedMessage?:"Something went wrong."))
                         view?.hideSkeletonLoading()
                     }
                 })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Works the same way as getOrderById but requests a dining record by diningId; it logs the
     * same "Order Detail" event and uses the same view callbacks.
     */
    fun getDiningById(context: Context, diningId: Int, eventLogs: EventLogs,
                     activity: Activity,btnView:View) {
        ifViewAttached { view ->
            var bearerToken = ""
            var configResponse = ConfigResponse()
            view?.showSkeletonLoading()

            getConfigsFromDb(view?.getAppDatabase()!!).flatMap {
                    response ->
                configResponse = response
                mainInteractor?.getToken(view?.getAppDatabase()!!,
                    context, eventLogs, activity,btnView,"Order Detail")
            }
                ?.flatMap { response ->
                    bearerToken = if (response != "") {
                        "Bearer $response"
                    } else {
                        response
                    }
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity),
                        "Order Detail", activity,btnView,"Order Detail")
                    orderHistoryInteractor?.getDiningById(bearerToken,diningId)
                }
                ?.getSubscription()
                ?.subscribe({ data ->
                    view?.hideErrorLayout()
                    view?.hideSkeletonLoading()
                    view?.showOrderDetailInView(data, configResponse!!)
                }, { e ->
                    if (e.localizedMessage == "Session Expired! Please login to continue.") {
                        view?.clearAllDataAndRelaodApp()
                    } else {
                        view?.showErrorLayout(showErrorMsgs(e.localizedMessage?:"Something went wrong."))
                        view?.hideSkeletonLoading()
                    }
                })?.let { compositeDisposable?.add(it) }
        }
    }
}
