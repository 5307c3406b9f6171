/*
 * Turns the fetched access token into a bearer value stored in the action's accToken box. It then
 * asks the order interactor for the cart kept in the app database.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddCartQntyAndFavTokenFunction(
    private val outer: AddCartQntyAndFavAction,
    private val view: ProductDetailView
) : Function<String, Single<CartResponse>?> {
    override fun apply(it: String): Single<CartResponse>? {

        // An empty token stays empty rather than becoming "Bearer ". For example, "abc" becomes
        // "Bearer abc".
        this.outer.accToken.element = if (it != "") "Bearer $it" else it
        // Null when orderInteractor was cleared by detachView.
        return this.outer.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
