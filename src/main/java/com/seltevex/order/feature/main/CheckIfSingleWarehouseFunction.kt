/*
 * Sits between reading and consuming the configs in the online warehouse check. It hands the
 * config's warehouse list to the presenter as the selected warehouse, then returns the Single that
 * saves the config to the database, so the consumer downstream sees whatever that save emits.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class CheckIfSingleWarehouseFunction(private val action: CheckIfSingleWarehouseAction, private val view: MainView) : Function<ConfigResponse, Single<ConfigResponse>?> {

    override fun apply(it: ConfigResponse): Single<ConfigResponse>? {
        // When warehouse is null this step is skipped, but the save below still runs.
        it.warehouse?.let { it1 ->
            action.presenter.setSelectedWarehouse(it1)
        }
        return action.presenter.splashInteractor?.saveConfigResponseToDb(it, view.appDatabase).getSubscription()
    }

}
