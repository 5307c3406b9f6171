package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Replaces the updated product in the local cart and saves the cart.
 */
internal class UpdateCartSaveFunction(val action: UpdateCartAction, val updateCartResp: ObjectRef<CartProduct>, val view: SeeAllView) : Function<CartResponse, Single<CartResponse>> {

    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
        // A copy so the replacement does not depend on the type of the stored list.
        var cartItems = ArrayList<CartProduct>()
        cartFromDb?.cartProducts?.let {
            cartItems.addAll(it)
        }
        // Falls back to the first position when the product is not in the cart
        val index = if(cartItems.isEmpty()) { 0 } else { cartItems.indexOfFirst {
            it.id == action.cartProductId
        }.coerceAtLeast(0) }
        // On an empty cart index 0 is out of range and set throws, sending the chain to its error
        // path.
        cartItems[index] = updateCartResp.element
        cartFromDb.cartProducts = cartItems
        return action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.appDatabase).getSubscription()
    }
}
