/*
 * Mosby view action that runs the add-to-cart flow on the product detail view. It blocks the add
 * button, fetches a token, and passes it through three flatMap stages built from this action's
 * fields. The outcome goes to a success or an error consumer. The token and the cart response sit
 * in Ref holders, so the action and its stages share one replaceable value.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class AddToCartAction(

    val presenter: ProductDetailPresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val txvView: View,
    val bearerToken: Ref.ObjectRef<String>,
    val productId: Int,
    val priceId: Int,
    val quantity: String,
    val note: String,
    val warehouseId: Int,
    val addToCartResp: Ref.ObjectRef<CartProduct>,
    val position: Int
) : MvpBasePresenter.ViewAction<ProductDetailView> {

    override fun run(view: ProductDetailView) {

        view.disableAddBtn()


        // Each flatMap stage starts only after the previous one emits. A failure at any stage
        // skips the rest and reaches AddToCartErrorConsumer.
        presenter.mainInteractor
            ?.getToken(
                view.appDatabase,
                presenter.context,
                eventLogs,
                activity, txvView, "Product Detail"
            )
            ?.flatMap(AddToCartTokenMapper(this))
            ?.flatMap(AddToCartProductMapper(this, view))
            ?.flatMap(AddToCartCartMapper(this, view))
            .getSubscription()
            ?.subscribe(AddToCartSuccessConsumer(this, view), AddToCartErrorConsumer(this, view))
            ?.apply { presenter.compositeDisposable?.add(this) }


    }
}
