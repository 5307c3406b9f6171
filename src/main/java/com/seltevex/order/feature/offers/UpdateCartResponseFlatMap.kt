/*
 * Merges the updated cart product into the database cart and saves it: the stored products are
 * copied into a new list, the entry with the action's cartProductId is replaced or the product
 * appended, and the saved cart becomes the next Single.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.ArrayList
import kotlin.jvm.internal.Ref.ObjectRef

internal class UpdateCartResponseFlatMap(private val action: UpdateCartFromSearchAction,
                                         private val updateCartResp: ObjectRef<CartProduct?>,
                                         private val view: OffersView) :
        Function<CartResponse, Single<CartResponse>> {
    override fun apply(cartFromDb: CartResponse): Single<CartResponse>? {
        val list: MutableList<CartProduct> = ArrayList()
        cartFromDb.cartProducts?.let {
            list.addAll(it)
        }
        // Replace the stored cart product with the updated one, or append it when it is not there
        var cartProductPosition = -1
        if (!list.isEmpty()) {
            for (i in list.indices) {
                val localCartProductId = list[i].id
                if (localCartProductId != null && localCartProductId == action.cartProductId) {
                    cartProductPosition = i
                    break
                }
            }
        }
        // The ref must already hold the product set by UpdateCartProductFlatMap, or !! throws;
        // e.g. stored ids [5, 9] with cartProductId 9 replace index 1, while cartProductId 7
        // appends a third item.
        if (cartProductPosition >= 0) list[cartProductPosition] = updateCartResp.element!! else list.add(updateCartResp.element!!)
        cartFromDb.cartProducts = list
        return action.presenter.orderInteractor?.saveCartToDb(cartFromDb,
                view.appDatabase).getSubscription()
    }
}
