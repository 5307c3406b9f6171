/*
 * Third step of the server chain: it records the cart, then asks the server for the chosen page of
 * favourites.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class AllFavouriteCartStep(private val action: AllFavouriteAction,
                           private val cartResp: Ref.ObjectRef<CartResponse>,
                           private val cartProduct: MutableList<CartProduct>,
                           private val accToken: Ref.ObjectRef<String>) : Function<CartResponse, Single<FavouriteResponse>?> {
    override fun apply(cartResponse: CartResponse): Single<FavouriteResponse>? {
        // The cart count is the number of cart products, or 0 when the list is null; for example,
        // three products store 3.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size?:0, action.presenter.context)
        cartResp.element = cartResponse
        // Appends into the list created in AllFavouriteAction.run, which the success consumer
        // later reads.
        cartResponse.cartProducts?.let { cartProduct.addAll(it) }
        action.presenter.postEventEkLogs(action.eventLogs, action.activity, action.rllView, "Favourite", "Favourite")
        // accToken was set by AllFavouriteTokenStep earlier in the chain, so this call relies on
        // that step running first.
        return action.presenter.favInteractor?.getFavoriteFromApi(accToken.element, action.page, action.warehouseId)
    }
}
