/*
 * Fetches the promo codes available for the given cart and shows them, with a progress bar
 * covering the request. Without a network connection it skips the request and shows a no-network
 * message in the promo error area.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.R
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class PromoCodesAction(private val presenter: CheckoutPresenter,private val cartId:Int) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {

        if (GlobalUtils.isNetworkAvailable(presenter.context)) {

            view.showPromoCodeProgressBar()

            // The subscription is tracked in compositeDisposable. If the interactor is null,
            // the progress bar stays visible.
            presenter.checkoutInteractor?.getAvailablePromoCodes(cartId)?.getSubscription()?.subscribe({ promoCodes ->

                view.hidePromoCodeProgressBar()
                view.showPromoCodesInView(promoCodes)
            }, {

                // The bar is hidden first on failure too, so each outcome of the request clears
                // it.
                view.hidePromoCodeProgressBar()

                // Only an error whose message exactly equals this session-expired text clears all
                // data and reloads the app.
                if (it.localizedMessage == "Session Expired! Please login to continue."){
                    view.clearAllDataAndRelaodApp()
                }
                else {
                // Any other error goes through the presenter's showErrorMsgs to get the text
                // shown.
                view.showPromoCodeErrorMsg(presenter.showErrorMsgs(it?.localizedMessage ?: ""))
                }
            })?.let { presenter.compositeDisposable?.add(it) }
        } else {

            val errMsg = presenter.context.getString(R.string.error_no_network)
            view.showPromoCodeErrorMsg(errMsg)
        }
    }
}
