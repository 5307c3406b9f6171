/*
 * Finds the first product in the list whose non-null id equals productId and passes it to the
 * view's cart update with the quantity, previous quantity and position.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.Products
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ProductFromProductIdAction(
        private val searchProductList: List<Products>?,
        private val productId: Int,
        private val quantity: String,
        private val previousQuantity: Int,
        private val position: Int
) : MvpBasePresenter.ViewAction<OffersView> {

    override fun run(view: OffersView) {
        // A null list, empty list or no match leaves this blank Products, which is still sent to
        // the view.
        var products: Products = Products()
        if (searchProductList != null && searchProductList.isNotEmpty()) {
            for (i in 0 until searchProductList.size) {
                val localProductId = searchProductList[i].id
                if (localProductId != null && localProductId == productId) {
                    products = searchProductList[i]
                    break
                }
            }
        }
        view.updateCartWithReqdValues(products, quantity, previousQuantity, position)
    }
}
