/*
 * Finishes a cart update once the cart is saved: it hides the skeleton loading and updates the
 * changed product's quantity on the view.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class UpdateCartSuccessConsumer(val view: SeeAllView, val updateCartResp: ObjectRef<CartProduct>): Consumer<CartResponse> {

    override fun accept(response: CartResponse?) {
        view.hideSkeletonLoading()
        // Uses the product the server returned, which is held in the shared reference, rather than
        // the saved cart response.
        view.updateCartProductQuantityForMultiSku(updateCartResp.element)
    }
}
