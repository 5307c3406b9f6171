/*
 * When the network is reachable, this shows the skeleton loader and chains four steps with
 * flatMap: the config read from the database, then a config function, a token function and a cart
 * function, each fed the result of the one before. The cart function gets the same CartResponse
 * holder that the success consumer receives, so both work on one cart object. Without a network it
 * only closes the bottom sheet. The subscription is added to the presenter's composite disposable.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * The chained functions and consumers read these fields, since each receives this action as its
 * parent.
 */
@Suppress("DEPRECATION")
internal class AddCartQntyAndFavAction(val presenter: ProductDetailPresenter,
                                       val configResponse: Ref.ObjectRef<ConfigResponse>,
                                       val eventLogs: EventLogs,
                                       val activity: Activity, val txvView: View,
                                       val accToken: Ref.ObjectRef<String>,
                                       val warehouseId: Int,
                                       val productDetail: Products
) : MvpBasePresenter.ViewAction<ProductDetailView>{

    override fun run(productView: ProductDetailView) {
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            productView.showSkeletonLoading()
            // Starts with an empty CartResponse so the holder's element is non-null from the
            // start.
            val cartResponse = Ref.ObjectRef<CartResponse>()
            cartResponse.element = CartResponse()

            val addToCartAndFavConfig = presenter.getConfigsFromDb(productView.appDatabase)
                    .flatMap(AddCartQntyAndFavConfigFunction(this, productView))
                    .flatMap(AddCartQntyAndFavTokenFunction(this, productView))
                    .flatMap(AddCartQntyAndFavCartFunction(this, cartResponse))

            addToCartAndFavConfig.getSubscription()
                    ?.subscribe(AddCartQntyAndFavConsumer(this, productView,
                            cartResponse), AddCartQntyAndFavErrorConsumer(this, productView))
                    ?.let { presenter.compositeDisposable?.add(it) }

        } else {
            // If presenter.context is null, the bottom sheet closes with a null message.
            productView.closeBottomSheet(presenter.context?.getString(R.string.error_no_network))
        }
    }

}
