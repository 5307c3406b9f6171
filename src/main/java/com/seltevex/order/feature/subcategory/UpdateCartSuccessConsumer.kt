/*
 * Ends the update-cart chain by hiding the skeleton and giving the view the updated product from
 * the shared holder, not the saved cart it receives.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class UpdateCartSuccessConsumer(private val view: SubCategoryView,private val updateCartResp:Ref.ObjectRef<Any>) : Consumer<CartResponse?> {
    override fun accept(response: CartResponse?) {
        view.hideSkeletonLoading()
        view.updateCartProductQuantityForMultiSku(updateCartResp.element as CartProduct)
    }

}
