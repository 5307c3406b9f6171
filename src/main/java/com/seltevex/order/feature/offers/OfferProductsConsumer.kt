/*
 * Final success step of the online offers chain. It hides the skeleton and passes the rearranged
 * offer list to the view. Along with the list it passes pagination taken from the product
 * response, plus the config and cart results. Those values come from Refs that earlier steps
 * filled, so this class relies on the chain having run in order.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class OfferProductsConsumer(
        private val action: GetAllOfferProductsAction,
        private val view: OffersView,
        private val offerResponse: Ref.ObjectRef<ProductResponse>,
        private val configResp: Ref.ObjectRef<ConfigResponse>,
        private val cartResp: Ref.ObjectRef<CartResponse>
) : Consumer<OfferReArrangedDbModel> {
    override fun accept(model: OfferReArrangedDbModel?) {
        view.hideSkeletonLoading()
        // totalPages and perPage are null when the product response has no meta or pagination; the
        // page number comes from the action that started the load.
        view.showOfferProductsInView(model?.offerReArrangedDbModel as MutableList<OffersReArragned>,
                action.page,
                offerResponse.element.meta?.pagination?.totalPages,
                offerResponse.element.meta?.pagination?.perPage,
                configResp.element, cartResp.element)
    }
}
