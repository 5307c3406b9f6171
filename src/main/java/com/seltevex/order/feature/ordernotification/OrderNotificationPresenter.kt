/*
 * Fetches the user's notifications, keeps only those of type order, and gives the view a flat list
 * in which a date header comes before each run of entries that share a send time. getOrderNotifs
 * chains token retrieval into the notification request and sends the result or the error to the
 * view. getOrderNotifOnly applies the same filtering and grouping to a list the caller already
 * has. attachView must run before a fetch, because detachView clears the interactors it creates.
 */
package com.seltevex.order.feature.ordernotification

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.notificationfragment.NotificationInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

class OrderNotificationPresenter(var context: Context) : BasePresenter<OrderNotificationView>() {

    private var mainInteractor: MainInteractor? = null

    private var notificationInteractor: NotificationInteractor? = null

    /**
     * A fresh interactor pair and disposable container are created on every attach, since
     * detachView disposes the previous container.
     */
    override fun attachView(view: OrderNotificationView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        notificationInteractor = NotificationInteractor()
        compositeDisposable = CompositeDisposable()

    }

    /**
     * Disposing the container cancels requests still in flight, so their callbacks do not reach a
     * detached view.
     */
    override fun detachView() {
        notificationInteractor = null
        mainInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getOrderNotifs(
            eventLogs: EventLogs,
            activity: Activity,
            txvView: View) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<OrderNotificationView> {

            override fun run(view: OrderNotificationView) {
                // Stays empty when the stored token comes back as an empty string, and the request
                // is then built with that empty value instead of a Bearer token.
                var token = ""
                mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView,"Notification")
                        ?.flatMap {
                            if (it != "") {
                                token = "Bearer $it"
                            }
                            // Logs a screen event each time a token arrives, before the
                            // notification request is built.
                            eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Notification", activity, txvView, "Notification")
                            notificationInteractor?.getNotifications(
                                token

                            )
                        }
                        ?.getSubscription()
                        ?.subscribe({
                            // Filtering runs before grouping, so date headers are made only for
                            // order notifications.
                            val list = getOnlyOrderList(it)
                            view.populateOrderNotificationsInView(groupNotifsByDate(list))
                        }, {
                            // Only this exact error text clears local data and reloads the app.
                            // Any other failure shows a toast built from its message, or from an
                            // empty string when the message is null.
                            if(it?.localizedMessage.equals("Session Expired! Please login to continue.")){
                                view.clearAllDataAndRelaodApp()
                            }else{
                                view.showToast(showErrorMsgs(it?.localizedMessage ?: ""))
                            }
                        })
                        ?.let {
                            compositeDisposable?.add(it)
                        }
            }
        })

    }

    // Puts a date header before each run of notifications that share the same send time.
    fun groupNotifsByDate(notifList: List<NotificationResponse>): List<NotificationReArranged> {
        val notifListWithHeaders: MutableList<NotificationReArranged> = ArrayList()
        if (notifList.isNotEmpty()) {


            for (i in notifList.indices) {
                // The first item always opens with a header, so a non-empty input gives a list
                // that starts with a date entry.
                if (i == 0) {

                    notifListWithHeaders.add(NotificationReArranged("notifDate", notifList[0].sendTime))
                    notifListWithHeaders.add(NotificationReArranged("notifBody", null, notifList[0]))
                } else {
                    // Only neighbouring items are compared. Send times [A, A, B] give date A,
                    // body, body, date B, body, while [A, B, A] gives three headers.
                    if (notifList[i].sendTime != notifList[i - 1].sendTime) {

                        notifListWithHeaders.add(NotificationReArranged(
                            "notifDate",
                            notifList[i].sendTime
                        ))
                        notifListWithHeaders.add(NotificationReArranged(
                            "notifBody",
                            null,
                            notifList[i]
                        ))
                    } else if (notifList[i].sendTime == notifList[i - 1].sendTime) {

                        notifListWithHeaders.add(NotificationReArranged(
                            "notifBody",
                            null,
                            notifList[i]
                        ))
                    }
                }

            }


        }
        return notifListWithHeaders
    }
    fun getOnlyOrderList(     notifList: List<NotificationResponse>): List<NotificationResponse>{
        val orderList: MutableList<NotificationResponse> = ArrayList()
        if (notifList.isNotEmpty()) {

            for (i in notifList.indices)
                // The type is lowercased under the default locale, so "Order" and "ORDER" both
                // match, and a null type is dropped.
                if (notifList[i].type?.toLowerCase(Locale.getDefault())=="order") {
                    orderList.add(notifList[i])
                }
        }
        return orderList
    }
    /**
     * Does nothing when no view is attached.
     */
    fun getOrderNotifOnly(  notifList: List<NotificationResponse>){
        ifViewAttached(object : MvpBasePresenter.ViewAction<OrderNotificationView> {
            override fun run(view: OrderNotificationView) {
                val orderList= getOnlyOrderList( notifList)
                view.populateOrderNotificationsInView(groupNotifsByDate(orderList))

            }
        })


    }



}
