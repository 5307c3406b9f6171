/*
 * Step of the cart update chain that keeps the fetched config in a shared Ref for later steps,
 * then requests an access token through mainInteractor.getToken for the Cart screen.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class UpdateCartConfigMapper(
    private val action: UpdateCartAction,
    private val configResponse: Ref.ObjectRef<ConfigResponse>,
    private val view: OrderView
) : Function<ConfigResponse, Single<String>?> {

    override fun apply(t: ConfigResponse): Single<String>? {
        // The Ref is the only way later steps see this config, since from here the stream carries
        // the token.
        configResponse.element = t
        return action.presenter.mainInteractor?.getToken(
            view.appDatabase,
            action.context,
            action.eventLogs,
            action.orderActivity,
            action.btnLogin,
            "Cart"
        )
    }
}
