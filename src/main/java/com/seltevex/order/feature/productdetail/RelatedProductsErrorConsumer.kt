/*
 * Error handler for related-product loading that only hides the related-products skeleton and
 * ignores the throwable.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.functions.Consumer

class RelatedProductsErrorConsumer(private var view: ProductDetailView) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.hideRelatedProductSkeletonLoading()
    }

}
