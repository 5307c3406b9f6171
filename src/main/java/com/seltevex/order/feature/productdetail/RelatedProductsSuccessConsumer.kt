/*
 * Success handler for related-product loading that hides the related-products skeleton first, then
 * hands the response to the view.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.ProductResponse
import io.reactivex.functions.Consumer

class RelatedProductsSuccessConsumer(private var view: ProductDetailView) : Consumer<ProductResponse> {
    override fun accept(its: ProductResponse) {
        view.hideRelatedProductSkeletonLoading()
        view.showRelatedProductsInView(its)
    }
}
