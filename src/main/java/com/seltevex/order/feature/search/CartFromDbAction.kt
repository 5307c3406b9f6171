/*
 * Reads the cart saved in the local database through the presenter's order interactor, stores its
 * product count in preferences and shows that count on the view. On failure, the error text is
 * shown in a popup.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class CartFromDbAction(private val presenter: SearchPresenter):MvpBasePresenter.ViewAction<SearchProductView> {
    override fun run(view: SearchProductView) {
        presenter.orderInteractor?.getCartFromDb(view.appDatabase!!)?.getSubscription()?.subscribe(
                {   response->
                    PreferenceUtils.saveCartCount(response.cartProducts?.size ?: 0, presenter.context!!)
                    // A null product list saves a count of 0 but passes null to the view.
                    view.showCartItemCount(response.cartProducts?.size)

                },
                {
                    error->
                    presenter.showMessagePop(presenter.showErrorMsgs(error.localizedMessage?:""))
                }
        )
    }
}
