/*
 * Persists the fetched config and forwards what the save emits to ConfigUrlConsumer. If
 * splashInteractor is null, the step returns null, which flatMap turns into an error for
 * ConfigErrorConsumer.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Single
import io.reactivex.functions.Function

class ConfigSaveStep(
    private val action: ConfigFromApiAction,
    private val view: OrderView
) : Function<ConfigResponse, Single<ConfigResponse>> {

    override fun apply(configResponse: ConfigResponse): Single<ConfigResponse>? {
        return action.presenter.splashInteractor?.saveConfigResponseToDb(
            configResponse,
            view.appDatabase
        )?.getSubscription()
    }
}
