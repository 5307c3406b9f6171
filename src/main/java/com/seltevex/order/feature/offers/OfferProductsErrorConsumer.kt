/*
 * Handles any failure in the online offers chain: it hides the skeleton, logs the message under
 * the "OfferPresenter" tag, and falls back to loading offers from the database.
 */
package com.seltevex.order.feature.offers

import android.util.Log

import io.reactivex.functions.Consumer

class OfferProductsErrorConsumer(
        private val action: GetAllOfferProductsAction,
        private val view: OffersView
) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        view.hideSkeletonLoading()
        Log.d("OfferPresenter", t?.localizedMessage ?: "")
        action.presenter.getOffersFromDb()
    }
}
