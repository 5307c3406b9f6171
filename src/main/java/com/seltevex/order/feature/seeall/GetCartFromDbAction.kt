package com.seltevex.order.feature.seeall

import android.annotation.SuppressLint
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Reads the locally stored cart to refresh the cart badge count.
 */
internal class GetCartFromDbAction(val presenter: SeeAllPresenter) : MvpBasePresenter.ViewAction<SeeAllView> {

    @SuppressLint("CheckResult")
    override fun run(view: SeeAllView) {
        // Subscription is added to the composite disposable, so it is cancelled with the
        // presenter.
        presenter.orderInteractor?.getCartFromDb(view.appDatabase)?.getSubscription()?.subscribe(CartFromDbSuccessConsumer(this, view), CartFromDbErrorConsumer(this))?.let { presenter.compositeDisposable?.add(it) }
    }
}
