/*
 * Drives the redeem screen: each request checks connectivity, gets a token through MainInteractor,
 * logs a screen event and chains the redeem call with flatMap, then updates the attached
 * RedeemView on success or failure. The interactors and the CompositeDisposable are created in
 * attachView and released in detachView, so requests only do anything between those two calls.
 * Each subscription is added to the composite so that detaching cancels pending work.
 */
package com.seltevex.order.feature.redeem

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import io.reactivex.disposables.CompositeDisposable

class RedeemPresenter(var context: Context) : BasePresenter<RedeemView>() {

    private var mainInteractor: MainInteractor? = null
    private var redeemInteractor: RedeemInteractor? = null

    /**
     * A new CompositeDisposable is needed on every attach because the previous one was disposed on
     * detach, and RxJava at once disposes anything added to an already disposed composite.
     */
    override fun attachView(view: RedeemView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        redeemInteractor = RedeemInteractor()
        compositeDisposable = CompositeDisposable()

    }

    /**
     * Disposing cancels in-flight requests so their callbacks do not reach a detached view; with
     * the interactors null, the safe-call chains yield null and no request is subscribed.
     */
    override fun detachView() {
        mainInteractor = null
        redeemInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Loads one page of redeemable products: page 1 replaces the list and any other page appends
     * to it. Without a network connection, only an error dialog is shown.
     */
    fun getRedeemProducts(page: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                var bearerToken = ""


                mainInteractor?.getToken(
                    view.getAppDatabase(),
                    this@RedeemPresenter.context,
                    eventLogs,
                    activity,
                    btnView,
                    "Redeem Products"
                )?.flatMap {

                    // Prefix the token with the Bearer scheme unless it is empty
                    bearerToken = if (it != "") {
                        ("Bearer ${it}")

                    } else {
                        // An empty token is forwarded unchanged rather than as "Bearer ", so "abc"
                        // becomes "Bearer abc" but "" stays "".
                        it
                    }

                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity),
                        "Redeem Products",
                        activity,
                        btnView,
                        "Redeem Products"
                    )
                    // The returned Single replaces the token stream, so the subscriber below
                    // receives the product response and not the token.
                    redeemInteractor?.getRedeemProducts(bearerToken, page)
                }?.getSubscription()
                    ?.subscribe({
                        view.hideRefreshLoading()
                        view.hideSkeletonLoading()
                        // The pagination values are read through safe calls, so missing meta or
                        // pagination reaches the view as null.
                        if (page == 1) {
                            view.populateRedeemProducts(
                                it,
                                it.meta?.pagination?.totalPages,
                                it.meta?.pagination?.perPage
                            )


                        } else {
                            view.populateMoreRedeemProducts(
                                it,
                                it.meta?.pagination?.totalPages,
                                it.meta?.pagination?.perPage
                            )
                        }

                    }, { e ->

                        if (e?.localizedMessage == "Session Expired! Please login to continue.") {
                            // Only this exact message text clears the data and reloads the app;
                            // any other error hides both loaders and shows a popup instead.
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.hideSkeletonLoading()
                            view.hideRefreshLoading()
                            view.showMessagePop(showErrorMsgs(e.localizedMessage ?: ""))
                        }
                    })?.let { compositeDisposable?.add(it) }
            } else {
                view.showErrorDialog(context.getString(R.string.error_no_network))
            }
        }
    }


    /**
     * Redeems one product: shows the dots loader, gets a token the same way as getRedeemProducts
     * and posts the product id, then on success closes the screen and shows a success toast.
     */
    fun postRedeemProducts(productId: Int, eventLogs: EventLogs, activity: Activity, btnView: View) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                view.showLinearDotsLoading()
                var bearerToken = ""
                mainInteractor?.getToken(
                    view.getAppDatabase(),
                    this@RedeemPresenter.context,
                    eventLogs,
                    activity,
                    btnView,
                    "Redeem Products"
                )?.flatMap {

                    // Prefix the token with the Bearer scheme unless it is empty
                    bearerToken = if (it != "") {
                        ("Bearer ${it}")

                    } else {
                        it
                    }

                    // Logged with the label "Post Redeem Products" after the token is ready and
                    // before the post request is made.
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity),
                        "Redeem Products",
                        activity,
                        btnView,
                        "Post Redeem Products"
                    )
                    redeemInteractor?.postRedeemProducts(bearerToken, productId)
                }?.getSubscription()
                    ?.subscribe({
                        view.hideLinearDotsLoading()
                        view.popFragmentFromBackStack()
                        view.showToast(context.getString(R.string.redeem_success))
                    }, { e ->
                        view.hideLinearDotsLoading()
                        // The dots loader is hidden before this branch, so it is cleared even when
                        // the session-expired path reloads the app.
                        if (e?.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.hideSkeletonLoading()
                            view.hideRefreshLoading()
                            view.showMessagePop(showErrorMsgs(e.localizedMessage ?: ""))
                        }
                    })?.let { compositeDisposable?.add(it) }
            } else {
                view.showErrorDialog(context.getString(R.string.error_no_network))
            }
        }
    }
}
