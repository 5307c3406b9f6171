/*
 * Turns a CartResponse into a request for the user's favourite products during the product-detail
 * refresh. It saves the cart size to preferences and stores the cart in a shared Ref box. It then
 * logs a Product Detail screen event and asks the favourites interactor for favourites, using the
 * access token and warehouse id held on AddCartQntyAndFavAction.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AddCartQntyAndFavCartFunction(
    private val outer: AddCartQntyAndFavAction,
    private val cartResp: Ref.ObjectRef<CartResponse>
) : Function<CartResponse, Single<List<FavProducts>>?> {
    override fun apply(cartResponse: CartResponse): Single<List<FavProducts>>? {
        // A null cart list counts as zero items, so a count is saved even when the cart has no
        // product list.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size ?: 0, this.outer.presenter.context)
        // cartResp is a mutable Ref box, so any step holding the same box can read this cart
        // later.
        this.cartResp.element = cartResponse
        this.outer.presenter.postEventEkLogs(outer.eventLogs, outer.activity, outer.txvView, "Product Detail", "Product Detail")
        // Returns null instead of a Single when favInteractor is null, which is the case after
        // detachView clears the interactors.
        return this.outer.presenter.favInteractor?.getFavoriteProductsFromApi(
            this.outer.accToken.element,
            this.outer.warehouseId
        )
    }
}
