/*
 * Loads the stored config from the view's database. On success StaticPageUrlSuccess opens the page
 * matching text; on error StaticPageUrlError asks the API instead.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class StaticPageUrlAction(
    val presenter: OrderPresenter,
    val text: String
) : MvpBasePresenter.ViewAction<OrderView> {

    /**
     * The subscription goes into the presenter's compositeDisposable when both exist.
     */
    override fun run(view: OrderView) {
        presenter.getConfigsFromDb(view.appDatabase)
            .getSubscription()
            ?.subscribe(
                StaticPageUrlSuccess(this, view),
                StaticPageUrlError(this)
            )
            ?.let { presenter.compositeDisposable?.add(it) }
    }
}
