/*
 * Looks up a product by id in the current search results and passes it, with the quantity values
 * and position, to the view's cart update.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.Products
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProductFromProductIdAction(
    private val searchProductList: List<Products>?,
    private val productId: Int,
    private val quantity: String,
    private val previousQuantity: Int,
    private val position: Int
) :
    MvpBasePresenter.ViewAction<SearchProductView> {
    override fun run(view: SearchProductView) {
        // An empty Products is the fallback when the list is null or empty or has no match, so the
        // view always receives a non-null product.
        var products = Products()
        if (searchProductList != null && searchProductList.isNotEmpty()) {
            for (i in searchProductList.indices) {
                // The first match wins, and entries with a null id are skipped.
                if (null != searchProductList[i].id && searchProductList[i].id == productId) {
                    products = searchProductList[i]
                    break
                }
            }
        }
        view.updateCartWithReqdValues(products, quantity, previousQuantity, position)
    }
}
