/*
 * Final step of the logged-in product-detail refresh. Given the user's favourite products, it
 * hides the skeleton loader, marks the product as favourite or not, sets cart quantities on
 * selected units and shows the result. It reads the cart and the config from Ref boxes, so those
 * boxes must be filled before it runs.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.Products

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class AddCartQntyAndFavConsumer(
    private val outer: AddCartQntyAndFavAction,
    private val view: ProductDetailView,
    private val cartResp: Ref.ObjectRef<CartResponse>
) : Consumer<List<FavProducts>> {
    override fun accept(it: List<FavProducts>) {

        view.hideSkeletonLoading()

        // If the product has no id, 1 is used for the favourite match, so a favourite with
        // productId 1 would mark this product.
        val responseObj = this.outer.presenter.addIsFavFieldInProduct(
            this.outer.productDetail, it,
            this.outer.productDetail.id ?: 1
        )
        // The !! throws if no cart was stored in the box before this runs.
        val cartResponse = this.outer.presenter.addQntyFieldInSelectedUnit(
            this.cartResp.element!!
        )
        view.showProductDetailsInView(
            responseObj ?: Products(), cartResponse!!,
            this.outer.configResponse.element
        )
    }
}
