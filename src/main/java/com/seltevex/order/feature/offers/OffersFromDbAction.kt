package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Reads the config, the cart and then the saved offers from the local database. Each result is
 * stored in a shared ref so later steps can read it.
 */
class OffersFromDbAction(val presenter: OffersPresenter) : MvpBasePresenter.ViewAction<OffersView> {
    override fun run(view: OffersView) {
        view.hideSkeletonLoading()
        // Both refs start as empty responses, so they are never null before the chain fills them.
        val configResp = ObjectRef<ConfigResponse>()
        configResp.element = ConfigResponse()
        val cartResp = ObjectRef<CartResponse>()
        cartResp.element = CartResponse()
        val subs = presenter.getConfigsFromDb(view.appDatabase)
                .flatMap(OffersFromDbConfigMapper(this,configResp, view))
                .flatMap(OffersFromDbCartMapper(this,cartResp, view))
                .getSubscription()?.subscribe(
                        OffersFromDbConsumer(view),
                        OffersFromDbError(this,view))
        // The subscription may be null. When present, it joins the presenter's disposables so it
        // can be disposed with the others.
        subs?.let { presenter.compositeDisposable?.add(it) }
    }
}
