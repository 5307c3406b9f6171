/*
 * Serves as the config-to-token step of the offer-products chain: it keeps the config response in
 * a shared holder and then fetches an auth token, whose output feeds TokenToCartFunction.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class ConfigToTokenFunction(private val action: GetAllOfferProductsAction,
                                     private val configResp: Ref.ObjectRef<ConfigResponse>,
                                     private val view: OffersView) : Function<ConfigResponse, Single<String>> {

    override fun apply(configResponse: ConfigResponse): Single<String>? {
        // Saved before the token request, so the config is available even if the token call later
        // fails.
        configResp.element = configResponse
        return action.presenter.mainInteractor?.getToken(view.appDatabase,
                action.presenter.context, action.eventLogs,
                action.activity, action.txvView, "Offer")
    }

}
