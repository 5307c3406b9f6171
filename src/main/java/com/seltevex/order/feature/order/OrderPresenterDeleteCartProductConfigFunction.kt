/*
 * First step of the delete-cart chain: it receives the config read from the database, keeps it for
 * the success consumer, and asks the main interactor for a token tagged "Cart".
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class OrderPresenterDeleteCartProductConfigFunction<T, R>(
        val action: OrderPresenterDeleteCartProductAction<*>,
        val configRes: Ref.ObjectRef<ConfigResponse>,
        val view: OrderView
) : Function<ConfigResponse, Single<String>> {
    override fun apply(config: ConfigResponse): Single<String>? {
        // Stored here because the stream moves on to the token, and the config is not passed
        // further down.
        configRes.element = config
        return action.presenter.mainInteractor?.getToken(
                view.appDatabase, action.context, action.eventLogs,
                action.orderActivity, action.btnLogin, "Cart"
        )
    }
}
