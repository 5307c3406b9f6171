/*
 * First step of the guest chain after the configs load. It keeps the config in the action's shared
 * box so GuestLoginSuccess can cast it later, then asks mainInteractor.getToken for a token,
 * tagging the request with the "Product Detail" screen name.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

@Suppress("NAME_SHADOWING")
internal class GuestLoginConfigMapper(private val action: GuestLoginDetailAction,
                                      private val view: ProductDetailView) : Function<ConfigResponse, Single<String>> {
    override fun apply(config: ConfigResponse): Single<String>? {
        action.configResponse.element = config
        return action.presenter.mainInteractor?.getToken(view.appDatabase, action.presenter.context,
                action.eventLogs, action.activity, action.txvView, "Product Detail")
    }

}
