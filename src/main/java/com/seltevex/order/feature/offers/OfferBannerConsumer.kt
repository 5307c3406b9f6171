/*
 * Shows the data of a successful banner response in the offers view.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.BannerResponse

import io.reactivex.functions.Consumer

class OfferBannerConsumer(
        private val view: OffersView
) : Consumer<BannerResponse> {

    /**
     * Unlike the other consumers here, the response parameter is non-null.
     */
    override fun accept(t: BannerResponse) {
        view.showOfferBannerInView(t.data)
    }
}
