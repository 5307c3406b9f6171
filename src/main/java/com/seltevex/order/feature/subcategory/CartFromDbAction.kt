/*
 * Reads the stored cart from the local database and sends the result to consumers that update the
 * cart count or show an error popup.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class CartFromDbAction(val presenter: SubCategoryPresenter) : MvpBasePresenter.ViewAction<SubCategoryView> {
    /**
     * Nothing is subscribed when the presenter has no order interactor, because the safe-call
     * chain then yields null.
     */
    override fun run(view: SubCategoryView) {
        // The subscription is added to the composite disposable, like the other actions.
        presenter.orderInteractor?.getCartFromDb(view.appDatabase)?.getSubscription()
                ?.subscribe(CartFromDbSuccessConsumer(this, view),
                        CartFromDbErrorConsumer(this))?.let { presenter.compositeDisposable?.add(it) }
    }
}
