/*
 * Loads notifications for the attached view and turns a list of them into rows grouped by date.
 * attachView creates the interactors and a new CompositeDisposable, and detachView clears them and
 * disposes that container, so requests started in between end with the view.
 * getNotificationsFromApi gets a token, then requests notifications and passes the result or the
 * error to the view. getOnlyNotifications filters by type, then groups by send time before handing
 * the rows to the view.
 */
package com.seltevex.order.feature.notificationfragment

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Locale

class NotificationPresenter(var context: Context): BasePresenter<NotificationView>(){

    /**
     * These are null before attachView and after detachView, and the safe calls below then skip
     * the request.
     */
    private var notificationInteractor: NotificationInteractor? = null
    private var mainInteractor: MainInteractor? = null
    private  var categoryInteractor: CategoryInteractor? = null

    override fun attachView(view: NotificationView) {
        super.attachView(view)
        notificationInteractor = NotificationInteractor()
        mainInteractor = MainInteractor()
        categoryInteractor = CategoryInteractor()
        // This is replaced on each attach because detachView disposes the previous one, and a
        // disposed CompositeDisposable disposes anything added to it at once.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        notificationInteractor = null
        mainInteractor = null
        categoryInteractor = null
        // Disposing before super.detachView stops pending requests, so their callbacks no longer
        // reach this view.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getNotificationsFromApi(eventLogs: EventLogs, activity: Activity, txvView: View, fromPos: Int) {
        ifViewAttached {

            // A fromPos of -1 marks a first load with the skeleton shown. Any other value skips it
            // and goes unchanged to setNotificationsList.
            if(fromPos == -1) {
                    it.showSkeletonLoading()
            }

            // If the token result is empty, this stays empty and the request carries no "Bearer "
            // prefix.
            var bearerToken = ""

            mainInteractor?.getToken(it.getAppDatabase(), context, eventLogs, activity, txvView, "Notification")?.flatMap { taskResult ->
                if (taskResult != "") {
                    bearerToken = "Bearer $taskResult"
                }
                // The screen event is logged inside flatMap, so it fires only after the token
                // emits.
                eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Notification", activity, txvView, "Notification")
                notificationInteractor?.getNotifications(bearerToken)
            }?.getSubscription()
                ?.subscribe({ notifications ->
                it.hideSkeletonLoading()
                it.setNotificationsList(notifications, fromPos)
            }, { notificationsError ->
                it.hideSkeletonLoading()
                // Session expiry is found only by this exact message text. Any other wording goes
                // to the toast instead.
                if (notificationsError.localizedMessage == "Session Expired! Please login to continue.") {
                    it.clearAllDataAndRelaodApp()
                } else {
                    it.showToast(showErrorMsgs(notificationsError.localizedMessage ?: ""))
                }
            })?.let { notifsData ->
                compositeDisposable?.add(notifsData)
            }
        }
    }

    // Puts a date header before each run of notifications that share the same send time
    private fun groupNotifsByDate(notifList: List<NotificationResponse>) = ArrayList<NotificationReArranged>().apply {
        val myNotificationArray = ArrayList<NotificationResponse>()
        if(notifList.isNotEmpty()) {
            for (i in notifList.indices) {
                // Only neighbours are compared. For example, send times A, A, B give the rows date
                // A, body, body, date B, body, while A, B, A would give A a second header.
                if (i == 0) {
                    this.add(NotificationReArranged("notifDate", notifList[0].sendTime))
                    this.add(NotificationReArranged("notifBody", null, notifList[0]))
                } else if (notifList[i].sendTime != notifList[i-1].sendTime) {
                    this.add(NotificationReArranged("notifDate", notifList[i].sendTime))
                    this.add(NotificationReArranged("notifBody", null, notifList[i]))
                } else if(notifList[i].sendTime == notifList[i-1].sendTime) {
                    this.add(NotificationReArranged("notifBody", null, notifList[i]))
                }

            }
        }
    }

    private fun getOnlyNotifsList(notifList: List<NotificationResponse>) = ArrayList<NotificationResponse>().apply {
        if(notifList.isNotEmpty()) {
            for (i in notifList.indices) {
                // Items whose type is empty or "none" in any case are kept. A null type fails both
                // tests and is dropped.
                if (notifList[i].type == "" || notifList[i].type?.toLowerCase(Locale.getDefault()) == "none") {
                    this.add(notifList[i])
                }
            }
        }
    }

    fun getOnlyNotifications(notifList: List<NotificationResponse>) {
        ifViewAttached {
            val onlyNotifs = getOnlyNotifsList(notifList)
            // Filtering runs first, so date headers are made only for the items that are kept.
            val groupedList = groupNotifsByDate(onlyNotifs)
            it.populateNotificationsInView(groupedList)
        }
    }



}
