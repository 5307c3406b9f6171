/*
 * Deferred view action that fetches one more page of related products and appends it to the view;
 * failures hide the skeleton and show a presenter-built popup.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.functions.Consumer

class LoadMoreRelatedProductsAction(private var presenter: ProductDetailPresenter, private var productId: Int, private var warehouseId: Int, private var page: Int) : MvpBasePresenter.ViewAction<ProductDetailView> {
    override fun run(view: ProductDetailView) {
        // If productsInteractor is null, no request runs; otherwise the disposable joins the
        // presenter's composite so it can be cleared later.
        presenter.productsInteractor?.getRelatedProducts(productId,warehouseId,page)?.getSubscription()?.subscribe(
                Consumer {
                    view.showMoreRelatedProducts(it)
                },
                Consumer {
                    view.hideSkeletonLoading()
                    presenter.showMessagePop(presenter.showErrorMsgs(it.localizedMessage?:""))
                })?.let { presenter.compositeDisposable?.add(it) }
    }
}
