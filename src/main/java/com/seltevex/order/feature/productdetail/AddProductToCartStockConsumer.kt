/*
 * Only the exact string "1" from the stock check triggers the presenter's add-to-cart call with
 * the action's stored fields; any other value, null included, shows an "Out Of Stock" toast.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.functions.Consumer

internal class AddProductToCartStockConsumer(private val parent: AddProductToCartAction,
                                             private val productView: ProductDetailView
) : Consumer<String> {

    override fun accept(result: String?) {
        if (result == "1") {
            parent.presenter.addToCartApiCall(parent.productId, parent.priceId, parent.quantity, parent.note, parent.warehouseId, parent.position, parent.eventLogs, parent.activity, parent.txvView)
        } else {
            productView.showToast("Out Of Stock")
        }
    }
}
