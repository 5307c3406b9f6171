package com.seltevex.order.feature.main

import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * get cart from cart table and update the cart count badge.
 */
internal class CartFromDbAction(
        internal val presenter: MainPresenter,
        internal val calledFrom: String) : MvpBasePresenter.ViewAction<MainView> {
    override fun run(view: MainView) {
        // get cart data from cart table
        val orderResp = presenter.orderInteractor?.getCartFromDb(view.appDatabase)
        // The subscription is added to the presenter's composite disposable, so it is disposed
        // with the others. Nothing runs when the interactor is null.
        orderResp?.getSubscription()?.subscribe(CartCountSuccessConsumer(this,view),
                CartCountErrorConsumer(this,view))?.let { presenter.compositeDisposable?.add(it) }
    }
}
