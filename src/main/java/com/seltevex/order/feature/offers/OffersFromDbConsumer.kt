/*
 * End of the database offers chain: it hides the skeleton and shows the stored rearranged list as
 * a mutable copy.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel

import io.reactivex.functions.Consumer

class OffersFromDbConsumer(
        private val view: OffersView
) : Consumer<OfferReArrangedDbModel> {
    override fun accept(offersReArrangedDbModel: OfferReArrangedDbModel) {
        view.hideSkeletonLoading()
        val model = offersReArrangedDbModel.offerReArrangedDbModel
        // When the model holds no list, the view receives null.
        view.showOffersFromDb(model?.toMutableList())
    }
}
