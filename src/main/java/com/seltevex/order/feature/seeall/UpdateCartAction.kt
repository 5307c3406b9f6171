package com.seltevex.order.feature.seeall

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * Runs against the see-all view: fetches a token, chains the cart update steps, then reports the
 * result to the view.
 */
internal class UpdateCartAction(internal val presenter: SeeAllPresenter,
                                private val eventLogs: EventLogs,
                                private val activity: Activity?,
                                private val txvView: View?,
                                internal val quantity: String,
                                internal val note: String,
                                internal val warehouseId: Int,
                                internal val cartProductId: Int,
                                internal val previousQuantity: Int,
                                internal val position: Int) : MvpBasePresenter.ViewAction<SeeAllView> {


    override fun run(view: SeeAllView) {
        // Shared holders that the flatMap steps fill in along the chain
        val token = Ref.ObjectRef<String>()
        // Starts empty so later steps read a non-null value before the token step fills it.
        token.element = ""
        val addToCartResp = Ref.ObjectRef<CartProduct>()
        // A default response lets the success callback read the holder even if no step replaced
        // it.
        addToCartResp.element = CartProduct()
        // Each step gets the previous result. FlatMap1 gets the token holder, and FlatMap2 and
        // FlatMap3 get the response holder, so reordering changes what each step can read.
        presenter.mainInteractor?.getToken(view.getAppDatabase(), context = presenter.context, eventLogs = eventLogs, activity = activity, txvView = txvView, status = "App Category")
                ?.flatMap(UpdateCartFlatMap1(this, token))
                ?.flatMap(UpdateCartFlatMap2(this, addToCartResp, view))
                ?.flatMap(UpdateCartFlatMap3(this, addToCartResp, view))
                .getSubscription()
                ?.subscribe({
                    view.updateCartProductQuantityForMultiSku(addToCartResp.element)
                    it?.let { view.showCartItemCount(it.productCount) }
                }, UpdateCartErrorConsumer(this, view)
                )?.let {
                    // Registering the subscription lets the presenter dispose it along with its
                    // other work.
                    presenter.getCompositeDisposable()?.add(it)
                }
    }


}
