/*
 * Loads one order for the tracking screen and reshapes its status log into display rows.
 * getOrderById checks connectivity, then chains stored configs, an auth token, a screen event and
 * the order request, and hands the reshaped order plus the configs to the view. reArrangeStatusLog
 * marks each entry "last", "mid" or "first" and sets its fill and processing flags from the
 * order's overall status, using the helper builders below. The interactors and the disposable
 * container are created in attachView and released in detachView, so requests are meant to be
 * issued between those two calls.
 */
package com.seltevex.order.feature.ordertrack

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.orderhistory.OrderHistoryInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.StatusLog
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class OrderTrackPresenter(var context: Context) : BasePresenter<OrderTrackView>() {

    /**
     * Created in attachView and set to null in detachView, so it exists only while a view is
     * attached.
     */
    private var orderHistoryInteractor: OrderHistoryInteractor? = null
    private var mainInteractor: MainInteractor? = null

    override fun attachView(view: OrderTrackView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        orderHistoryInteractor = OrderHistoryInteractor()
        // A fresh container is made on each attach, because detachView disposes the previous one
        // and a disposed container immediately disposes anything added to it.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        mainInteractor = null
        orderHistoryInteractor = null
        // Disposing before super.detachView cancels a running request so its callbacks stop
        // updating the view.
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Does nothing unless a view is attached. Without network it shows the no-network error and
     * sends no request. activity and btnView are only passed on to the token lookup and event
     * logging.
     */
    fun getOrderById(orderId: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<OrderTrackView> {
            override fun run(view: OrderTrackView) {
                var bearerToken = ""
                if (GlobalUtils.isNetworkAvailable(context)) {
                    view.showSkeletonLoading()
                    // Keeps the configs from the first step so the success handler can pass them
                    // along with the order.
                    var configResponse = ConfigResponse()
                    getConfigsFromDb(view.getAppDatabase())
                        .flatMap {
                            configResponse = it
                            mainInteractor?.getToken(view.getAppDatabase(),context, eventLogs, activity, btnView, "Order Track")
                        }
                        .flatMap {
                            // An empty token is passed through unprefixed; otherwise "abc" becomes
                            // "Bearer abc".
                            bearerToken = if (it != "")
                                "Bearer $it"
                            else it
                            // Logged after the token is obtained and before the order request is
                            // made.
                            eventLogs.screenEvent(
                                eventLogs.getCreateEvent(activity),
                                "Order Detail",
                                activity,
                                btnView,
                                "Order Track"
                            )
                            orderHistoryInteractor?.getOrderById(bearerToken, orderId)
                        }
                        .getSubscription()?.subscribe({ orderDetailResponse ->
                            view.hideSkeletonLoading()
                            view.hideErrorLayout()
                            // The same response object is modified and returned, with its status
                            // log replaced by display rows.
                            val orderDetail = reArrangeStatusLog(orderDetailResponse)
                            view.showOrderDetailInView(orderDetail, configResponse)

                        }, { error ->
                            if (error.localizedMessage == "Session Expired! Please login to continue.") {
                                // Only this exact error message clears stored data and reloads the
                                // app. Any other message goes through showErrorMsgs, and a null
                                // message falls back to the default text.
                                view.clearAllDataAndRelaodApp()
                            } else {
                                view.showErrorLayout(showErrorMsgs(error.localizedMessage ?: "Something went wrong."))
                            }
                        })?.let { compositeDisposable?.add(it) }
                } else {
                    view.showErrorLayout(context.getString(R.string.error_no_network))
                }
            }
        })
    }

    // Position 0 is marked "last" and the final position "first"; the middle entries depend on the order status.
    internal fun reArrangeStatusLog(ordDet: OrderByIdResponse): OrderByIdResponse {
        // Rows are collected in a new list that replaces statusLog at the end, so a null log
        // leaves an empty list.
        val log = ArrayList<StatusLog>()
        var statusResponse = OrderByIdResponse()
        ordDet.statusLog?.let { logsList ->
            for (j in logsList.indices){
                when {
                    // The two end branches test each entry's position field, not its loop index,
                    // against 0 and size-1.
                    logsList[j].position == 0 -> {
                        log.add(StatusLog(logsList[j].position,logsList[j].status, logsList[j].date, logsList[j].title, logsList[j].iconUrl, "last"))
                    }
                    logsList[j].position == logsList.size -1 -> {
                        log.add(StatusLog(logsList[j].position,logsList[j].status, logsList[j].date, logsList[j].title, logsList[j].iconUrl, "first"))
                    }
                    // For pending, delivered and picked-up orders, the first middle entry reached
                    // hands every index from 1 to the end to one helper and stops the loop. For
                    // example, five entries on a pending order give "last" followed by four helper
                    // rows, the final one "first".
                    ordDet.status?.toLowerCase(Locale.getDefault()) == context.getString(R.string.pending_lowercase) -> {
                        log.addAll(addAllMidStatusIfPending(logsList))
                        break
                    }
                    ordDet.status?.toLowerCase(Locale.getDefault()) == context.getString(R.string.delivered_lowercase) -> {
                        log.addAll(setViewForDelivered(logsList))
                        break
                    }
                    // Picked-up orders use the same rows as delivered ones.
                    ordDet.status?.toLowerCase(Locale.getDefault()) == context.getString(R.string.picked_up_lowercase) -> {
                        log.addAll(setViewForDelivered(logsList))
                        break
                    }
                    // For any other status, only the entry whose status equals the order status
                    // adds the middle rows; the entries before and after it add nothing, and the
                    // final entry is still added as "first" by its own branch. With five entries
                    // and a match at index 2, the result is last, mid, mid, mid, first. If no
                    // entry matches, only the two ends remain.
                    logsList[j].status?.toLowerCase(Locale.getDefault()) == ordDet.status?.toLowerCase(Locale.getDefault()) -> {
                        log.addAll(setToFillTrueToAllStatusBelowCurrentStatus(logsList, j))
                    }
                }
            }
        }
        ordDet.statusLog = log
        return ordDet
    }

    /**
     * Builds rows for indices 1 to size-2. Earlier entries are filled and processing, the current
     * one is filled but not processing, and later ones are unfilled. With the current index 2 of
     * five entries: index 1 is done, 2 is current and 3 is open.
     */
    private fun setToFillTrueToAllStatusBelowCurrentStatus(
        logsList: List<StatusLog>,
        currentStatusPos: Int
    ): ArrayList<StatusLog> {
        val listStatus = ArrayList<StatusLog>()
        for (i in 1 until logsList.size - 1) {
            when {
                i < currentStatusPos -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position,
                            logsList[i].status,
                            logsList[i].date,
                            logsList[i].title,
                            logsList[i].iconUrl,
                            "mid",
                            isFill = true,
                            isProcessing = true
                        )
                    )
                }
                i == currentStatusPos -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position, logsList[i].status,
                            logsList[i].date, logsList[i].title, logsList[i].iconUrl, "mid",
                            isFill = true, isProcessing = false
                        )
                    )
                }
                i > currentStatusPos -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position, logsList[i].status,
                            logsList[i].date, logsList[i].title, logsList[i].iconUrl, "mid",
                            isFill = false, isProcessing = false
                        )
                    )
                }
            }

        }
        return listStatus
    }

    /**
     * Every middle entry comes out filled and processing, and the entry at position size-1 becomes
     * an unfilled "first" row. Index 0 is skipped because the caller has already added it.
     */
    private fun setViewForDelivered(logsList: List<StatusLog>): ArrayList<StatusLog> {
        val listStatus = ArrayList<StatusLog>()
        for (i in 1 until logsList.size) {
            when {
                logsList[i].position != logsList.size - 1 -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position,
                            logsList[i].status,
                            logsList[i].date,
                            logsList[i].title,
                            logsList[i].iconUrl,
                            "mid",
                            isFill = true,
                            isProcessing = true
                        )
                    )
                }
                else -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position, logsList[i].status,
                            logsList[i].date, logsList[i].title, logsList[i].iconUrl, "first",
                            isFill = false, isProcessing = false
                        )
                    )
                }
            }
        }
        return listStatus
    }

    /**
     * Produces the same rows as addAllMidStatusIfPending: all middle rows unfilled and the entry
     * at position size-1 marked "first".
     */
    private fun setViewForPending(logsList: List<StatusLog>): ArrayList<StatusLog> {
        val listStatus = ArrayList<StatusLog>()
        for (i in 1 until logsList.size) {
            when {
                logsList[i].position != logsList.size - 1 -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position, logsList[i].status,
                            logsList[i].date,
                            logsList[i].title,
                            logsList[i].iconUrl,
                            "mid",
                            isFill = false,
                            isProcessing = false
                        )
                    )
                }
                else -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position, logsList[i].status,
                            logsList[i].date, logsList[i].title, logsList[i].iconUrl, "first",
                            isFill = false, isProcessing = false
                        )
                    )
                }
            }

        }
        return listStatus
    }

    /**
     * Marks every entry after index 0 as unfilled and not processing, with the one at position
     * size-1 as "first", so a pending order shows no progress.
     */
    private fun addAllMidStatusIfPending(logsList: List<StatusLog>): ArrayList<StatusLog> {
        val listStatus = ArrayList<StatusLog>()
        for (i in 1 until logsList.size) {
            when {
                logsList[i].position != logsList.size - 1 -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position, logsList[i].status,
                            logsList[i].date,
                            logsList[i].title,
                            logsList[i].iconUrl,
                            "mid",
                            isFill = false,
                            isProcessing = false
                        )
                    )
                }
                else -> {
                    listStatus.add(
                        StatusLog(
                            logsList[i].position, logsList[i].status,
                            logsList[i].date, logsList[i].title, logsList[i].iconUrl, "first",
                            isFill = false, isProcessing = false
                        )
                    )
                }
            }

        }
        return listStatus
    }
}
