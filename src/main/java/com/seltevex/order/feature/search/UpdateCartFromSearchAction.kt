/*
 * Performs one cart quantity update as a deferred view action: it fetches a token, then passes it
 * through three chained mapper steps for request, response and save before reporting to the view.
 * Each run creates two holders that the mappers share, and the success callback reads the cart
 * product holder. The resulting subscription is added to the presenter's composite disposable.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * The mappers receive this instance, so every constructor value is available to each step.
 */
class UpdateCartFromSearchAction(
    val presenter: SearchPresenter,
    val eventLog: EventLogs,
    val activity: Activity,
    val txvView: View,
    val quantity: String,
    val note: String,
    val warehouseId: Int,
    val cartProductId: Int,
    val previousQuantity: Int,
    val position: Int
) : MvpBasePresenter.ViewAction<SearchProductView> {

    override fun run(view: SearchProductView) {
        // holders shared with the chained steps, which fill them in
        val token = Ref.ObjectRef<String>()
        // Given a value up front so the holder's element is not null before the request step runs.
        token.element = ""
        val cartProductResponse = Ref.ObjectRef<CartProduct>()
        // If no step replaces this default, the success callback passes this empty CartProduct to
        // the view.
        cartProductResponse.element = CartProduct()
        presenter.mainInteractor?.run {
            // Each flatMap starts only after the previous step emits, so the token is set before
            // the response and save steps run. An error at any step skips the remaining steps and
            // goes to the error handler.
            getToken(view.getAppDatabase(), presenter.context, eventLog, activity, txvView, "Search")
                ?.flatMap(UpdateCartRequestMapper(this@UpdateCartFromSearchAction, token)) //recieve token string from the function and pass it to updatecart function
                ?.flatMap(UpdateCartResponseMapper(this@UpdateCartFromSearchAction, cartProductResponse, view))
                ?.flatMap(UpdateCartSaveMapper(this@UpdateCartFromSearchAction, cartProductResponse, view))
        }.getSubscription()?.subscribe({
            //update cart item
            view.updateCartProductQuantityForMultiSku(cartProductResponse.element)
        }, {
            //enable add btn
            view.enableAddBtn(position)
            //set prev quantity on update error
            view.setPrevQntyOnUpdateError(previousQuantity, position)
        })?.run { presenter.compositeDisposable?.add(this) }
    }
}
