/*
 * Fetches notifications, keeps the promotional ones, groups them under send-time headers and
 * passes the flat list to the attached PromoView. It also resolves a category id to its tree level
 * and title, then asks the view to open it. The interactors and the disposable container exist
 * only between attachView and detachView, so each public method works inside ifViewAttached and
 * calls them null-safely. The network path runs token, then event log, then notification request,
 * and the result goes through getOnlyPromoList and then groupNotifsByDate.
 */
package com.seltevex.order.feature.promonotification

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.notificationfragment.NotificationInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class PromoPresenter(
    var context: Context
) : BasePresenter<PromoView>() {

    /**
     * Created in attachView and cleared in detachView; while it is null, the getToken chain below
     * yields null and no subscription is made.
     */
    private var mainInteractor :  MainInteractor? = null
    private var notificationInteractor : NotificationInteractor? = null
    private var categoryInteractor : CategoryInteractor? = null

    override fun attachView(view: PromoView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        notificationInteractor =
            NotificationInteractor()
        categoryInteractor =
            CategoryInteractor()
        // A fresh container is needed on each attach because detachView disposed the previous one,
        // and a disposed CompositeDisposable immediately disposes anything added to it.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        notificationInteractor = null
        mainInteractor = null
        categoryInteractor = null
        // Disposing here cancels notification requests still in flight, so their callbacks do not
        // reach a view that is being detached.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getPromoNotifs(eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            var authorization = ""

            mainInteractor?.getToken(
                view.getAppDatabase(), context,
                eventLogs, activity, txvView,
                "Notification"
            )?.flatMap<List<NotificationResponse>> {
                // An empty token leaves authorization as an empty string rather than "Bearer ",
                // and that is the value getNotifications receives.
                if (it != "") authorization = "Bearer $it"

                // The screen event is logged each time the token source emits, before the
                // notification request is made.
                eventLogs.screenEvent(
                    eventLogs.getCreateEvent(activity),
                    "Notification", activity, txvView, "Notification")
                notificationInteractor?.getNotifications(authorization)
            }?.getSubscription()?.subscribe({

                // Filtering must come before grouping: removing a non-promo item can make two
                // equal send times adjacent, so they share one header.
                val onlyPromoList  = getOnlyPromoList(it)
                val notifGroupByDate = groupNotifsByDate(onlyPromoList)
                view.populatePromoNotificationsInView(notifGroupByDate)

            }, {
                view.showToast(showErrorMsgs(it.localizedMessage?: ""))
            })?.let { compositeDisposable?.add(it) }
        }
    }

    // Keeps only the notifications of type "products" or "category"
    internal fun getOnlyPromoList(it: List<NotificationResponse>): List<NotificationResponse>{
        val promoNotifList  = mutableListOf<NotificationResponse>()
        if (it.isNotEmpty()) {
            for (i in it.indices) {
                // Both checks lower-case the type, so "Products" or "CATEGORY" also match; a null
                // type never matches, and input order is kept.
                if (it[i].type?.toLowerCase() == "products" ||
                    it[i].type?.toLowerCase(Locale.getDefault()) == "category"
                ) {
                    promoNotifList.add(it[i])
                }
            }
        }
        return promoNotifList
    }

    /**
     * Runs the same filter-and-group path on a list the caller already holds, with no request and
     * no disposable.
     */
    fun getOnlyPromoNotifs(notifList: List<NotificationResponse>) {
        ifViewAttached { view ->
            val onlyPromoList = getOnlyPromoList(notifList)
            val notifGroupByDate = groupNotifsByDate(onlyPromoList)
            view.populatePromoNotificationsInView(notifGroupByDate)
        }
    }

    /**
     * Builds a display list where each "notifDate" entry carries a send time and each "notifBody"
     * entry carries one notification; empty input returns an empty list.
     */
    internal fun groupNotifsByDate(notifList: List<NotificationResponse>): List<NotificationReArranged> {
        val reArrangedList = mutableListOf<NotificationReArranged>()

        if (notifList.isNotEmpty()) {
            for (i in notifList.indices) {

                if (i == 0) {
                    reArrangedList.add(
                        NotificationReArranged(
                            "notifDate",
                            notifList[0].sendTime)
                    )

                    reArrangedList.add(
                        NotificationReArranged(
                            "notifBody",
                            notifItem = notifList[0])
                    )
                } else {

                    // Only neighbours are compared, so a header marks each change of sendTime. For
                    // times A, A, B the output is date A, body, body, date B, body. For A, B, A
                    // there are three headers, so getting one header per time needs input ordered
                    // by send time.
                    if (notifList[i].sendTime != notifList[i-1].sendTime) {
                        reArrangedList.add(
                            NotificationReArranged(
                                "notifDate",
                                notifList[i].sendTime))
                        reArrangedList.add(
                            NotificationReArranged(
                                "notifBody",
                                notifItem = notifList[i])
                        )
                    } else if (notifList[i].sendTime == notifList[i-1].sendTime){

                        reArrangedList.add(
                            NotificationReArranged(
                                "notifBody",
                                notifItem = notifList[i])
                        )
                    }
                }
            }
        }
        return reArrangedList
    }

    // Looks up the category's level (1 to 3) and title by its id, then opens it
    fun getCategoriesFromDb(categoryId: Int) {
        ifViewAttached { view ->
            var level = "1"
            var catName = ""
             categoryInteractor?.getCategoriesFromDb(view.getAppDatabase())?.getSubscription()?.subscribe({
                // The search checks each top-level entry, then its subcategories, then theirs; a
                // top-level match ends the whole search through the outer break.
                if (it.data.isNullOrEmpty().not()) {

                    for (i in it.data!!.indices) {
                        if (categoryId == it.data!![i].id) {
                            level = "1"
                            catName = it.data!![i].title ?: ""
                            break
                        } else {

                            if (it.data!![i].subcategories?.data.isNullOrEmpty().not()) {

                                // For an id belonging to a child of a top-level entry, this loop
                                // finds it and sets level "2" with that child's title.
                                for (j in it.data!![i].subcategories?.data!!.indices) {
                                    if (categoryId == it.data!![i].subcategories?.data?.get(j)?.id) {
                                        level = "2"
                                        catName = it.data!![i].subcategories?.data?.get(j)?.title ?: ""
                                        break
                                    } else {
                                        if (it.data!![i].subcategories?.data?.get(j)?.subcategories?.data.isNullOrEmpty().not()){
                                            for (k in it.data!![i].subcategories?.data?.get(j)?.subcategories?.data!!.indices) {
                                                if (categoryId == it.data!![i].subcategories?.data?.get(j)?.subcategories?.data?.get(k)?.id) {
                                                    level = "3"
                                                    catName = it.data!![i].subcategories?.data?.get(j)?.subcategories?.data?.get(k)?.title ?: ""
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
                 view.openCategoryPage(level, categoryId, catName)
            }, {
                 // Any failure loading categories shows this fixed message and does not open the
                 // page.
                 view.showToast("Error fetching categories.")
            })
        }
    }
}
