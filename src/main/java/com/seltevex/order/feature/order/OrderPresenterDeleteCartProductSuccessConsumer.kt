/*
 * Finishes a successful delete. It re-enables the delete button and merges the cart held by the
 * offer step with the offer products through reArrangeCartOfferList. It then stores the new cart
 * count and redraws the cart using the stored config.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class OrderPresenterDeleteCartProductSuccessConsumer<T>(
        val action: OrderPresenterDeleteCartProductAction<*>,
        val view: OrderView,
        val cartResponse: Ref.ObjectRef<*>,
        val configRes: Ref.ObjectRef<*>
) : Consumer<ProductResponse> {
    override fun accept(productResponse: ProductResponse) {
        view.enableDeleteBtn(action.position)
        // Both holders must contain their real types by now; the config and offer steps ensure
        // this on the success path.
        val cartRespList =
                action.presenter.reArrangeCartOfferList(cartResponse.element as CartResponse, productResponse)
        val cartProdList: List<CartProduct>? = (cartResponse.element as CartResponse).cartProducts
        // Counts the cart products, with 0 when the list is null; a cart with 3 products saves 3.
        val cartCount: Int = cartProdList?.size ?: 0
        PreferenceUtils.saveCartCount(cartCount, action.context)
        view.showCartResponseInView(
                cartRespList, configRes.element as ConfigResponse, true,
                cartResponse.element as CartResponse
        )
        view.showToast("Cart product deleted successfully.")
    }
}
