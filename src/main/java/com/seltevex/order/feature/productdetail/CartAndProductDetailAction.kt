/*
 * Loads everything the product detail screen needs as one RxJava chain: configs read from the
 * database pass in turn through the config, token, cart and product mapper steps, and the result
 * goes to CartAndProductDetailSuccess or, on any failure, to CartAndProductDetailError. The steps
 * and the handlers share data through the Ref.ObjectRef fields of this action and the local cart
 * box. The success handler reads configResponse and productResponse, so the steps that fill them
 * have to stay ahead of it in the chain.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

/*
 * Implementation of action for getting cart and product detail and showing them in view.
 */
@Suppress("NAME_SHADOWING")
class CartAndProductDetailAction(internal val presenter: ProductDetailPresenter,
                                          internal val configResponse: Ref.ObjectRef<ConfigResponse>,
                                          internal val eventLogs: EventLogs,
                                          internal val activity: Activity,
                                          internal val txvView: View,
                                          internal val accToken: Ref.ObjectRef<String>,
                                          internal val accessToken: String,
                                          internal val warehouseId: Int,
                                          internal val productId: Int,
                                          internal val productResponse: Ref.ObjectRef<ProductResponseObj>) : MvpBasePresenter.ViewAction<ProductDetailView> {
    override fun run(view: ProductDetailView) {
        /*cart response shared between the third step and the success handler*/
        val cartResp = Ref.ObjectRef<Any>()
        // Pre-filled with an empty CartResponse so that the success handler's cast to CartResponse
        // has an object to work on even if the cart step stores nothing.
        cartResp.element = CartResponse()

        // Each flatMap starts only after the previous step's Single succeeds. Any error skips the
        // remaining steps and goes straight to the error consumer.
        val disposable: Disposable? = presenter.getConfigsFromDb(view.appDatabase)
                .flatMap(CartAndDetailConfigMapper(this, view))
                .flatMap(CartAndDetailTokenMapper(this, view))
                .flatMap(CartAndDetailCartMapper(this, cartResp))
                .flatMap(CartAndDetailProductMapper(this))
                ?.getSubscription()
                ?.subscribe(CartAndProductDetailSuccess(this, view, cartResp), CartAndProductDetailError(this, view))

        // Adding the subscription to the presenter's composite lets it be disposed together with
        // the presenter's other subscriptions. Nothing is added when the safe-call chain produced
        // null or the composite is null.
        if (disposable != null) presenter.compositeDisposable?.add(disposable)
    }


}
