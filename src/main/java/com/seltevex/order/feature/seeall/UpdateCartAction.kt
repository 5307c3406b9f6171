/*
 * Runs one cart quantity update as a deferred view action: get a token, update the product, save
 * the cart, then refresh the view. UpdateCartAction holds every input, and the three flatMap
 * functions and the error consumer read them through the reference each one is given. Results move
 * between steps through Ref holders rather than return values. The subscription is kept in the
 * presenter's composite disposable.
 */
package com.seltevex.order.feature.seeall

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * previousQuantity and position are not sent anywhere on success; the error consumer uses them to
 * restore the row.
 */
internal class UpdateCartAction(internal val presenter: SeeAllPresenter,
                                internal val eventLogs: EventLogs,
                                internal val activity: Activity,
                                internal val txvView: View,
                                internal val quantity: String,
                                internal val note: String,
                                internal val warehouseId: Int,
                                internal val cartProductId: Int,
                                internal val previousQuantity: Int,
                                internal val position: Int) : MvpBasePresenter.ViewAction<SeeAllView> {


    /**
     * Needs the presenter's mainInteractor. If it is null the safe-call chain ends early, and
     * nothing subscribes or reaches the view.
     */
    override fun run(view: SeeAllView) {
        // Shared holders that the flatMap steps fill in along the chain
        val token = Ref.ObjectRef<String>()
        // Starts empty and is filled only by UpdateCartTokenFunction, before the product step
        // runs.
        token.element = ""
        val addToCartResp = Ref.ObjectRef<CartProduct>()
        // A default CartProduct, so the success handler always has an object to pass even if no
        // step replaced it.
        addToCartResp.element = CartProduct()
        // Each step gets the previous result. The token step gets the token holder, and the product
        // and save steps get the response holder, so reordering changes what each step can read.
        presenter.mainInteractor?.getToken(view.getAppDatabase(), context = presenter.context, eventLogs = eventLogs, activity = activity, txvView = txvView, eventValue = "App Category")
                ?.flatMap(UpdateCartTokenFunction(this, token))
                ?.flatMap(UpdateCartProductFunction(this, addToCartResp, view))
                ?.flatMap(UpdateCartSaveFunction(this, addToCartResp, view))
                .getSubscription()
                ?.subscribe({
                    // Hands over the product that UpdateCartProductFunction or
                    // UpdateCartSaveFunction put in the holder, not the value emitted by the
                    // stream.
                    view.updateCartProductQuantityForMultiSku(addToCartResp.element)
                    // The badge count is the size of the emitted cart's product list, or null when
                    // that list is null.
                    it?.let { view.showCartItemCount(it.cartProducts?.size) }
                }, UpdateCartErrorConsumer(this, view)
                )?.let {
                    // Adding the disposable lets the presenter cancel the request along with its
                    // other subscriptions.
                    presenter.compositeDisposable?.add(it)
                }
    }


}
