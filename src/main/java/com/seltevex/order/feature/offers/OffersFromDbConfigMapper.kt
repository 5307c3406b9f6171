/*
 * Step in the database offers chain: it stores the config in the shared Ref and then reads the
 * cart from the database. Its Single<CartResponse> output matches the input of
 * OffersFromDbCartMapper.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class OffersFromDbConfigMapper(
        private val action: OffersFromDbAction,
        private val configResp: Ref.ObjectRef<ConfigResponse>,
        private val view: OffersView
) : Function<ConfigResponse, Single<CartResponse>?> {
    override fun apply(configResponse: ConfigResponse): Single<CartResponse>? {
        configResp.element = configResponse
        // Returns null when orderInteractor is null.
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
