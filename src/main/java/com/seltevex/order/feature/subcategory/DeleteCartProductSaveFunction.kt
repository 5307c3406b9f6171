package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * A flatMap stage of the delete-cart-product chain. It turns the server's cart response into the
 * Single that stores it locally.
 */
class DeleteCartProductSaveFunction(val outer: SubCategoryPresenterDeleteCartProduct,
                                                 val view: SubCategoryView) : Function<CartResponse, Single<CartResponse>> {

    /**
     * When orderInteractor is null this returns null instead of a Single. Otherwise the save runs
     * on io and is delivered on the main thread.
     */
    override fun apply(cartResp:CartResponse): Single<CartResponse>? {
        // Saves the fresh cart so the database matches the server, and passes the saved response
        // on to the success consumer.
        return outer.presenter.orderInteractor?.saveCartToDb(cartResp,view.appDatabase).getSubscription()
    }
}
