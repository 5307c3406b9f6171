/*
 * Last mapping step of the online offers chain. It stores the product response in the shared Ref
 * so OfferProductsConsumer can read pagination later. It then merges cart quantities into the
 * offers, rearranges them together with the banners, and saves the result to the database. The
 * save Single is returned, so its result becomes what the consumer receives.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class OfferProductsMapper(
        private val action: GetAllOfferProductsAction,
        private val offerResponse: Ref.ObjectRef<ProductResponse>,
        private val cartProduct: ArrayList<CartProduct>,
        private val bannersList: ArrayList<BannerHomeModel>,
        private val view: OffersView
) : Function<ProductResponse, Single<OfferReArrangedDbModel>> {
    override fun apply(response: ProductResponse): Single<OfferReArrangedDbModel>? {
        // This must happen here because the consumer reads meta from this Ref after the chain
        // completes.
        offerResponse.element = response
        // cartProduct is the list shared with the cart step, so quantities reflect the cart
        // fetched earlier in the chain.
        val list = action.presenter.addCartQntyToOfferIfPresentInCart(cartProduct, offerResponse.element.data)
        val offersReArrangedList = action.presenter.reArrangeOfferList(list,
                bannersList,
                true)
        // The saved model keeps both the rearranged list and the raw product data.
        val model = OfferReArrangedDbModel(
                offerReArrangedDbModel = offersReArrangedList,
                offerList = response.data)
        return action.presenter.offersInteractor?.saveOfferResponseToDb(model, view.appDatabase).getSubscription()
    }
}
