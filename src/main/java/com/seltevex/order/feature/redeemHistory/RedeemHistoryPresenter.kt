/*
 * Loads the redeem history page by page for the attached view by chaining three asynchronous
 * steps: read the stored config, get an auth token, then request the page with that token.
 * attachView creates the interactors and the disposable container, and detachView clears them. So
 * getRedeemHistory only does anything while a view is attached. Page 1 fills the list and later
 * pages are appended, each with pagination totals and the config captured earlier in the chain.
 */
package com.seltevex.order.feature.redeemHistory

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
import io.reactivex.disposables.CompositeDisposable

class RedeemHistoryPresenter(val context: Context) : BasePresenter<RedeemHistoryView>() {

    private var mainInteractor: MainInteractor? = null
    private var redeemHistoryInteractor: RedeemHistoryInteractor? = null

    override fun attachView(view: RedeemHistoryView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        redeemHistoryInteractor = RedeemHistoryInteractor()
        // A fresh container is needed on each attach because detachView disposes the old one, and
        // a disposed container would immediately dispose anything added later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        mainInteractor = null
        redeemHistoryInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getRedeemHistory(page : Int, eventLogs: EventLogs, activity: Activity, btnView: View, refresh: Boolean) {
        ifViewAttached {
            var isNetworkAvailable = GlobalUtils.isNetworkAvailable(context)
            if (isNetworkAvailable) {
                // The skeleton shows only on the first page of an initial load; a refresh relies
                // on the refresh indicator instead.
                if (page == 1 && !refresh) {
                    it.showSkeletonLoading()
                }
                var token: String = ""
                var config = ConfigResponse()
                // The config is kept in an outer variable so the success handler can pass it to
                // the view. If any step yields null, nothing is subscribed.
                val singleOb = getConfigsFromDb(it.getAppDatabase())?.flatMap { configResponse ->
                    config = configResponse
                    mainInteractor?.getToken(it.getAppDatabase(), context,eventLogs,activity, btnView,"Redeem History")
                }?.flatMap { response ->
                    token =
                        if (response == "")
                            response
                        else
                            "Bearer " + response
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity),"Order History",activity,btnView, "Order History")
                    redeemHistoryInteractor?.getRedeemHistory(token,page)
                }?.getSubscription()?.subscribe({ response ->
                    it.hideSkeletonLoading()
                    it.hideRefreshLoading()
                    if (page == 1)
                        it.populateRedeemHistoryInView(response, response?.meta?.pagination?.totalPages,response?.meta?.pagination?.perPage,config)
                    else
                        it.populateMoreRedeemHistoryInView(response, response?.meta?.pagination?.totalPages,response?.meta?.pagination?.perPage,config)

                }, { error ->
                    it.showErrorDialog(
                            showErrorMsgs(
                                    error.localizedMessage
                                            ?: ""
                            )
                    )
                })
                // Tracking the subscription lets detachView cancel a request still in flight.
                singleOb?.let { compositeDisposable?.add(it) }
            } else {
                it.showErrorDialog(context.getString(R.string.error_no_network))
            }
        }
    }
}
