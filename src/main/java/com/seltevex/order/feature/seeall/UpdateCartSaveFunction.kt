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
        // Position of the product in the cart, or -1 when it is not there
        val index = cartItems.indexOfFirst {
            it.id == action.cartProductId
        }
        // A product not yet in the cart, including an empty cart, is appended instead of replacing
        // another item.
        if (index >= 0) cartItems[index] = updateCartResp.element else cartItems.add(updateCartResp.element)
        cartFromDb.cartProducts = cartItems
        return action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.appDatabase).getSubscription()
    }
}
