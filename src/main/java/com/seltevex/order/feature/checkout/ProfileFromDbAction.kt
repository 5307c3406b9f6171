/*
 * Reads the stored profile through the presenter's profile interactor and fills the checkout
 * view's customer details, or shows a localized error toast if the read fails.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.R
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProfileFromDbAction(private val presenter: CheckoutPresenter) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {

        // If the interactor is null, the safe calls skip the read and the view gets nothing.
        presenter.profileInteractor?.getProfileFromDb(view.appDatabase)
                ?.getSubscription()
                ?.subscribe({ profileResponse ->
                    view.populateCustomerDetails(profileResponse)
                }, {
                    val errMsg = presenter.context.getString(R.string.error_fetching_profile)
                    view.showToast(errMsg)
                })
    }
}
