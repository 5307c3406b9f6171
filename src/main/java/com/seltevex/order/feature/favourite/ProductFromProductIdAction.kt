/*
 * Finds the favourite whose product id matches productId and passes that product, with the
 * quantity, previous quantity and position, to the view's cart update.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProductFromProductIdAction(private val favoriteProductList : List<AddToFavoriteResponse>?,
                                 private val productId:Int, private val quantity:String,
                                 private val prevQty:Int, private val position: Int)  : MvpBasePresenter.ViewAction<FavouriteView> {

    override fun run(view: FavouriteView) {
        // Stays an empty Products when the list is null or empty, or when nothing matches.
        var product = Products()
        favoriteProductList?.apply {
            if (favoriteProductList!!.isNotEmpty()) {
                // Only the first match is taken, so product ids 5, 9, 9 with productId 9 pick
                // index 1; entries with a null product are skipped.
                for (i in favoriteProductList!!.indices) {
                    if (favoriteProductList[i].product != null && favoriteProductList[i].product!!.id == productId) {
                        product = favoriteProductList[i].product!!
                        break
                    }
                }
            }
        }

        view.updateCartWithReqdValues(product,quantity,prevQty,position)

    }
}
