/*
 * Deletes one cart product and refreshes the cart screen through a chain of RxJava steps, each
 * written as its own function class and wired together here. The chain reads the config from the
 * database, fetches a token, deletes the product, fetches the cart again, saves it to the database
 * and loads offer products. Ref.ObjectRef holders created on each run carry values between steps:
 * the token step fills bearerToken for the cart fetch, and the config and offer steps fill holders
 * that the success consumer reads.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class OrderPresenterDeleteCartProductAction<V>(
        val presenter: OrderPresenter,
        val context: Context,
        val position: Int,
        val eventLogs: EventLogs,
        val orderActivity: Activity,
        val btnLogin: View,
        val cartProductId: Int
) : MvpBasePresenter.ViewAction<OrderView> {
    override fun run(view: OrderView) {
        // The network check comes first, so nothing is disabled or requested while offline; only
        // the toast at the end is shown.
        if (GlobalUtils.isNetworkAvailable(context)) {
            val bearerToken: Ref.ObjectRef<String> = Ref.ObjectRef()
            // Stays empty until the token step replaces it, and the cart-fetch step reads it after
            // that.
            bearerToken.element = ""
            // Both consumers re-enable the delete button at this same position when the chain
            // finishes.
            view.disableDeleteNPlusMinusBtn(position)
            val cartResponse: Ref.ObjectRef<CartResponse> = Ref.ObjectRef()
            // On the success path, the offer and config steps replace these initial objects before
            // the success consumer casts and reads them.
            cartResponse.element = CartResponse()
            val configRes: Ref.ObjectRef<ConfigResponse> = Ref.ObjectRef()
            configRes.element = ConfigResponse()
            presenter?.run {
                presenter.getConfigsFromDb(view.appDatabase)
                        .flatMap(
                                OrderPresenterDeleteCartProductConfigFunction<Any?, Any?>(
                                        this@OrderPresenterDeleteCartProductAction, configRes, view))
                        ?.flatMap(
                                OrderPresenterDeleteCartProductTokenFunction<Any?, Any?>(
                                        this@OrderPresenterDeleteCartProductAction, bearerToken))
                        ?.flatMap(
                                OrderPresenterDeleteCartProductGetCartFunction<Any?, Any?>(
                                        this@OrderPresenterDeleteCartProductAction, bearerToken))
                        ?.flatMap(
                                OrderPresenterDeleteCartProductSaveCartFunction<Any?, Any?>(
                                        this@OrderPresenterDeleteCartProductAction, view))
                        ?.flatMap(
                                OrderPresenterDeleteCartProductOfferFunction<Any?, Any?>(
                                        this@OrderPresenterDeleteCartProductAction, cartResponse))
            }?.getSubscription()?.subscribe(
                    OrderPresenterDeleteCartProductSuccessConsumer<Any?>(
                            this, view, cartResponse, configRes
                    ),
                    OrderPresenterDeleteCartProductErrorConsumer<Any?>(this, view)
            )?.let {
                // Keeps the subscription in the presenter's composite so it can be disposed; this
                // is skipped when compositeDisposable is null.
                presenter.compositeDisposable?.add(it)
            }
        } else {
            view.showToast(context.getString(R.string.error_no_network))
        }
    }
}
