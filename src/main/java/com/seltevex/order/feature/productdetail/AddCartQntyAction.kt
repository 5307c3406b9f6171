/*
 * Reloads the product detail view. It shows the skeleton loader, reads the stored config and then
 * the stored cart, and passes both, with the product, to the view through the success consumer.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

@Suppress("DEPRECATION")
internal class AddCartQntyAction(val presenter: ProductDetailPresenter,
                                 val productDetail: Products
) : MvpBasePresenter.ViewAction<ProductDetailView>{

    override fun run(productView: ProductDetailView) {
        // Mutable holder shared by two stages: the mapper stores the loaded config here and the
        // success consumer reads it afterwards.
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        configResponse.element = ConfigResponse()

        productView.showSkeletonLoading()
        presenter.getConfigsFromDb(productView.appDatabase)
                .flatMap(AddCartQntyConfigMapper(this, configResponse, productView))
                .getSubscription()
                ?.subscribe(AddCartQntySuccessConsumer(this, productView, configResponse),
                        AddCartQntyErrorConsumer(this, productView))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
