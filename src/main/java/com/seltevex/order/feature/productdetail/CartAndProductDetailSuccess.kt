package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/*
 * Get success response of call and show product details in view.
 */
@Suppress("NAME_SHADOWING")
internal class CartAndProductDetailSuccess(private val action: CartAndProductDetailAction,
                                           private val view: ProductDetailView,
                                           private val cartResp: Ref.ObjectRef<Any>) : Consumer<List<FavProducts>> {
    /**
     * Runs once CartAndDetailProductMapper emits the favourite list; the product and config were
     * stored earlier in the chain by the step handlers, so the casts below rely on those steps
     * having completed.
     */
    override fun accept(favProducts: List<FavProducts>) {
        view.hideSkeletonLoading()
        // Throws ClassCastException if the earlier step did not store a ProductResponseObj here; a
        // missing data field falls back to an empty Products.
        val productResponse = action.productResponse.element as ProductResponseObj
        /*grab data from response and put in a model*/
        val products: Products = productResponse.data ?: Products()
        /*add fav field in products*/
        val productResponseWithFavourite = action.presenter.addIsFavFieldInProduct(products, favProducts, action.productId)

        // Starts as an empty CartResponse set in run, so this cast holds even when the cart step
        // left it unchanged.
        val cartResponse: CartResponse = cartResp.element as CartResponse
        val cartResponseWithQnty = action.presenter.addQntyFieldInSelectedUnit(cartResponse)
        /*show products in view*/
        view.showProductDetailsInView(productResponseWithFavourite, cartResponseWithQnty, action.configResponse.element as ConfigResponse)
    }

}
