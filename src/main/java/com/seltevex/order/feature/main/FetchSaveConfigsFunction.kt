/*
 * Runs after the config request: it marks the config's warehouse as selected in the presenter,
 * then saves the config to the database and passes it on to the product request.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class FetchSaveConfigsFunction(private val action: FetchAllViewAction, private val view: MainView) :
        Function<ConfigResponse, Single<ConfigResponse>?> {
    override  fun apply(configResponse: ConfigResponse): Single<ConfigResponse>? {

        // Skipped when the response has no warehouse.
        configResponse.warehouse?.let {
            action.presenter.setSelectedWarehouse(it)
        }

        return action.presenter.splashInteractor?.saveConfigResponseToDb(configResponse,
                view.appDatabase).getSubscription()
    }
}
