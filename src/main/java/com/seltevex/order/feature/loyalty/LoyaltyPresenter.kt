/*
 * Loads the user's loyalty history page by page and gives it to a LoyaltyView as one flat list,
 * with a date header row before each run of entries that share a date. The first page fetches
 * config, then a token, then the history. Later pages skip the config fetch and the network check.
 * Both paths pass the raw entries through addDateFieldInLoyaltyHistoryList and then
 * reArrangeLoyaltyByDate. The interactors and the disposable container exist only between
 * attachView and detachView, so loads must be requested while a view is attached.
 */
package com.seltevex.order.feature.loyalty

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.LoyaltyHistoryReArranged
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.LoyaltyResponse
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.DateFormatterUtils
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.disposables.CompositeDisposable
import java.text.ParseException

class LoyaltyPresenter(val context: Context) : BasePresenter<LoyaltyView>() {

    /**
     * Null whenever no view is attached. Each call chain uses ?., so a load requested after
     * detachView builds nothing and subscribes nothing.
     */
    private var loyaltyInteractor : LoyaltyInteractor? = null
    private var mainInteractor : MainInteractor? = null
    private var splashInteractor : SplashInteractor? = null

    override fun attachView(view: LoyaltyView) {
        super.attachView(view)
        loyaltyInteractor = LoyaltyInteractor()
        mainInteractor = MainInteractor()
        splashInteractor = SplashInteractor()
        // A fresh container is needed on each attach because detachView disposes the previous one,
        // and a disposed CompositeDisposable immediately disposes anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        loyaltyInteractor = null
        mainInteractor = null
        splashInteractor = null
        // Disposing here stops in-flight loads from delivering results to a view that is being
        // detached.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getLoyaltyHistoryFromApi(eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<LoyaltyView> {
            override fun run(view: LoyaltyView) {
                // Without a network, the error dialog appears at once and the skeleton is never
                // shown.
                if (GlobalUtils.isNetworkAvailable(context)) {
                    // Set from the first step of the chain so the success handler can pass it to
                    // the view along with the history.
                    var configResponse = ConfigResponse()
                    view.showSkeletonLoading()
                    splashInteractor?.getConfigs()
                        ?.flatMap{
                            configResponse = it
                            // The token emitted here becomes the Bearer credential for the history
                            // request, which on this path always asks for page 1.
                            mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, btnView, "Loyalty History")
                        }?.flatMap {
                            loyaltyInteractor?.getLoyaltyHistory("Bearer $it", 1)
                        }?.getSubscription()?.subscribe({
                            // The skeleton is hidden in both the success and error branches, so
                            // the loading state ends however the chain finishes.
                            view.hideSkeletonLoading()
                            // Fills dateOnly on every entry first, because reArrangeLoyaltyByDate
                            // groups entries by comparing those values.
                            val addDateFieldInLoyaltyHistory = addDateFieldInLoyaltyHistoryList(it.data)
                            val reArrangeLoyaltyHistory = reArrangeLoyaltyByDate(addDateFieldInLoyaltyHistory, 1)
                            view.populateLoyaltyHistoryFirstPageInView(reArrangeLoyaltyHistory, 1, it?.meta?.pagination?.totalPages, it?.meta?.pagination?.perPage,
                                it?.meta?.pagination?.count, it?.meta?.pagination?.total, configResponse)
                        }, {
                            view.hideSkeletonLoading()
                            view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                        })?.let { compositeDisposable?.add(it) }
                } else view.showErrorDialog(context.getString(R.string.error_no_network))
            }
        })
    }

    /**
     * Changes the given entries in place and returns the same list. A null or empty list is
     * returned untouched, and the declared ParseException reaches the caller.
     */
    @Throws(ParseException::class)
    internal fun addDateFieldInLoyaltyHistoryList(loyaltyHistory: MutableList<LoyaltyResponse>?): MutableList<LoyaltyResponse>? {
        if (loyaltyHistory != null && loyaltyHistory.isNotEmpty()) {
            for (i in loyaltyHistory.indices) loyaltyHistory[i].dateOnly = DateFormatterUtils.getDateOnly(loyaltyHistory[i].createdAt)
        }
        return loyaltyHistory
    }

    /** Inserts a date header before each group of entries sharing the same date. */
    internal fun reArrangeLoyaltyByDate(loyaltyHistory: MutableList<LoyaltyResponse>?, page: Int): MutableList<LoyaltyHistoryReArranged> {
        val list = mutableListOf<LoyaltyHistoryReArranged>()
        if (loyaltyHistory != null && loyaltyHistory.isNotEmpty()) {
            loyaltyHistory.let {
                var i = 0
                while (i < it.size) {
                    // Only neighbouring entries are compared. Dates A, A, B give header A, body,
                    // body, header B, body, while A, B, A repeats header A. Each call also opens
                    // with a header, so every page starts with one.
                    if (i == 0) {
                        list.add(LoyaltyHistoryReArranged("loyaltyDate", loyaltyHistory[0].dateOnly))
                        list.add(LoyaltyHistoryReArranged("loyaltyBody", loyaltyItem = loyaltyHistory[0]))
                    } else {
                        if (loyaltyHistory[i].dateOnly != loyaltyHistory[i - 1].dateOnly) {
                            list.add(LoyaltyHistoryReArranged("loyaltyDate", loyaltyHistory[i].dateOnly))
                            list.add(LoyaltyHistoryReArranged("loyaltyBody", loyaltyItem = loyaltyHistory[i]))
                        } else if (loyaltyHistory[i].dateOnly == loyaltyHistory[i - 1].dateOnly) {
                            list.add(LoyaltyHistoryReArranged("loyaltyBody", loyaltyItem = loyaltyHistory[i]))
                        }
                    }
                    i++
                }
            }
        }
        // Null or empty input gives an empty list.
        return list
    }

    /**
     * Unlike the first-page load, this skips the network check, config fetch and skeleton, and
     * reports failures as a toast instead of a dialog.
     */
    fun getMoreLoyaltyHistory(page: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<LoyaltyView> {
            override fun run(view: LoyaltyView) {
                mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, btnView, "Loyalty History")?.flatMap {
                    loyaltyInteractor?.getLoyaltyHistory("Bearer $it", page)
                }?.getSubscription()?.subscribe({
                    val addDateFieldInLoyaltyHistory = addDateFieldInLoyaltyHistoryList(it.data)
                    val reArrangeLoyaltyHistory = reArrangeLoyaltyByDate(addDateFieldInLoyaltyHistory, page)
                    view.populateMoreLoyaltyHistoryInView(reArrangeLoyaltyHistory, page, it?.meta?.pagination?.totalPages, it?.meta?.pagination?.perPage,
                        it?.meta?.pagination?.count, it?.meta?.pagination?.total)
                }, {
                    view.showToast(showErrorMsgs(it.localizedMessage ?: ""))
                })?.let { compositeDisposable?.add(it) }
            }
        })
    }
}
