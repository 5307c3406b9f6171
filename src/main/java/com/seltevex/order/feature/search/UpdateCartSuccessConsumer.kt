/*
 * Final success handler of the update-cart chain: it ignores the saved cart it receives and
 * updates the view with the single cart item stored earlier by UpdateCartResponseMapper.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class UpdateCartSuccessConsumer(private val view: SearchProductView,
                                private val updateCartResp: Ref.ObjectRef<CartProduct>) :
        Consumer<CartResponse> {

    override fun accept(response: CartResponse) {
        view.updateCartProductQuantityForMultiSku(updateCartResp.element)
    }
}
