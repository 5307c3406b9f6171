/*
 * Turns an incoming token into an authorization header value and stores it in a reference shared
 * with its creator. It then logs an add-to-cart event and starts the add-to-cart request on the
 * presenter's cart interactor, returning that request's Single.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class AddToCartBearerFunction(

        private val presenter: SearchPresenter,
        private val eventLog: EventLogs,
        private val activity: Activity,
        private val txvView: View,
        private val bearerToken: Ref.ObjectRef<String>,
        private val productId: Int,
        private val priceId: Int,
        private val quantity: String,
        private val note: String,
        private val warehouseId: Int
        ) : Function<String, Single<CartProduct>>{


    override fun apply(token: String): Single<CartProduct>? {
        // A token such as abc becomes Bearer abc, while an empty token stays empty instead of
        // becoming a bare Bearer prefix.
        bearerToken.element = if(token != "")"Bearer $token" else token
        val addToCartRequest = AddToCartRequest(productId, priceId, quantity, note)
        presenter.postEventEkLogs(eventLog, activity, txvView, "Add to Cart", "Search")
        // Returns null without sending a request once detachView has cleared cartInteractor; the
        // Elvis fallback never applies, because element was assigned just above.
        return presenter.cartInteractor?.addProductToCart(
                bearerToken.element ?: "", warehouseId, addToCartRequest, presenter.context
        )
    }

}
