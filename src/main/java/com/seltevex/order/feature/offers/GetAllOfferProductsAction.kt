/*
 * Loads the offers screen from the network when a connection is available; with no connection it
 * hands off to the presenter's database load instead. The Refs and lists created in run are passed
 * to the flatMap steps and to the final consumer, which reads values set by earlier steps. A
 * failure at any stage reaches OfferProductsErrorConsumer, which also falls back to the database.
 * The resulting subscription is added to the presenter's composite disposable.
 */
package com.seltevex.order.feature.offers

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * Fetches banners, config, token, cart and then products in sequence, holding each result in a
 * Ref shared by the mappers.
 */
class GetAllOfferProductsAction(val presenter: OffersPresenter,
                                private val showLoading: Boolean,
                                val eventLogs: EventLogs,
                                val activity: Activity,
                                val txvView: View,
                                val warehouseId: Int,
                                val perPage: Int,
                                val page: Int)
    : MvpBasePresenter.ViewAction<OffersView> {
    override fun run(view: OffersView) {
        // The Refs start as empty response objects; the chain steps replace them as results
        // arrive.
        val cartResp = Ref.ObjectRef<CartResponse>()
        cartResp.element = CartResponse()
        val accToken = Ref.ObjectRef<String>()
        accToken.element = ""
        // The same list instance goes to both the cart step and the products mapper, so both work
        // on shared cart data.
        val cartProduct = arrayListOf<CartProduct>()

        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            // The skeleton is shown only when the caller asked for it, for example to avoid
            // flashing it on later pages.
            if (showLoading) {
                view.showSkeletonLoading()
            }

            val bannersList = arrayListOf<BannerHomeModel>()
            val configResp = Ref.ObjectRef<ConfigResponse>()
            configResp.element = ConfigResponse()
            val offerResponse = Ref.ObjectRef<ProductResponse>()
            offerResponse.element = ProductResponse()
            // The screen event is logged before any request starts.
            eventLogs.screenEvent(
                    eventLogs.getCreateEvent(activity), "Offer",
                    activity, txvView, "Banner")

            // Each flatMap starts only after the previous Single succeeds, which fixes the order
            // banners, config, token, cart, products. If offersInteractor is null, the ?. chain
            // yields null and no request is made.
            presenter.offersInteractor?.getOfferBannersFromApi(warehouseId, "offer")
                    ?.flatMap(BannersToConfigFunction(action = this, bannersList = bannersList))
                    ?.flatMap(ConfigToTokenFunction(action = this, configResp = configResp, view = view))
                    ?.flatMap(TokenToCartFunction(action = this, accToken = accToken, view = view))
                    ?.flatMap(CartToProductsFunction(action = this, cartResp = cartResp, cartProduct = cartProduct, accToken = accToken))
                    ?.flatMap(OfferProductsMapper(action = this, offerResponse = offerResponse, cartProduct = cartProduct, bannersList = bannersList, view = view))?.getSubscription()
                    ?.subscribe(OfferProductsConsumer(action = this,
                            view = view,
                            offerResponse = offerResponse,
                            configResp = configResp,
                            cartResp = cartResp),
                            OfferProductsErrorConsumer(action = this, view = view))?.let { presenter.compositeDisposable?.add(it) }
        } else
            presenter.getOffersFromDb()
    }
}
