/*
 * Shows a failed banner load's localized message as a toast; a null throwable or a null message
 * gives an empty string.
 */
package com.seltevex.order.feature.offers

import io.reactivex.functions.Consumer

class OfferBannerErrorConsumer(
        private val view: OffersView
) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        view.showToast(t?.localizedMessage ?: "")
    }
}
