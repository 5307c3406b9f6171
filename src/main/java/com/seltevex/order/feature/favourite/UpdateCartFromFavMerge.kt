/*
 * Merges the updated product from the shared Ref into the cached cart and saves the result. The
 * entry whose id equals action.cartProductId is replaced; if none matches, the product is
 * appended.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class UpdateCartFromFavMerge(private val action: UpdateCartFromFavAction,
    private var updateCartResp: Ref.ObjectRef<CartProduct>,
    private val view: FavouriteView) : Function<CartResponse, Single<CartResponse>>
{

    override fun apply(cartFromDb: CartResponse): Single<CartResponse>?
    {
        val list = ArrayList<CartProduct>()
        cartFromDb.cartProducts?.let { list.addAll(it) }

        // Position of the updated product in the cached cart; -1 if not found
        var updatedItemPos = -1
        // Only the first match is used, and an item with a null id never matches.
        if (!list.isEmpty()) {
            for (i in list.indices) {
                val item = list[i]
                if (item.id?.equals(action.cartProductId) == true) {
                    updatedItemPos = i
                    break
                }
            }
        }
        // Example: with cart ids [5, 9] and cartProductId 9, index 1 is replaced; with
        // cartProductId 7, the product is appended, giving three items.
        if (updatedItemPos >= 0) list[updatedItemPos] = updateCartResp.element else list.add(updateCartResp.element)

        cartFromDb.cartProducts = list
        return action.presenter.orderInteractor?.saveCartToDb(cartFromDb, view.getAppDatabase()).getSubscription()
    }
}
