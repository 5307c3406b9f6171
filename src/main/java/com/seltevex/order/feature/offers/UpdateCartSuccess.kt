/*
 * After the cart is saved, ignores the saved cart and sends the view the updated cart product held
 * in the shared ref, which may be null.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class UpdateCartSuccess(private val view: OffersView,
                                 private val updateCartResp: ObjectRef<CartProduct?>) :
        Consumer<CartResponse> {
    override fun accept(response: CartResponse) {
        view.updateCartProductQuantityForMultiSku(updateCartResp.element)
    }

}
