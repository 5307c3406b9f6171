/*
 * Stores the loaded product on the parent action and logs a favourites event. It then requests the
 * user's favourite products, moving the chain on from the product to the favourites list.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.FavProducts
import com.seltevex.order.feature.shared.model.response.ProductResponseObj

import io.reactivex.Single
import io.reactivex.functions.Function

class CartAndDetailProductMapper(private val parent: CartAndProductDetailAction
):Function<ProductResponseObj, Single<List<FavProducts>>> {

    override fun apply(t: ProductResponseObj): Single<List<FavProducts>>? {

        parent.productResponse.element = t
        parent.presenter.postEventEkLogs(parent.eventLogs, parent.activity, parent.txvView, "Product Detail", "Favourite")
        // Needs accToken to have been set already by CartAndDetailTokenMapper; otherwise the !!
        // throws.
        return  parent.presenter.favInteractor?.getFavoriteProductsFromApi(parent.accToken.element!!, parent.warehouseId)
    }
}
