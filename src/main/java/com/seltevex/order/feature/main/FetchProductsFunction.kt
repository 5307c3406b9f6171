/*
 * Second step of the startup fetch. It ignores the saved config it receives, logs a View Products
 * event and requests products using the token, warehouse id and page held by FetchAllViewAction.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import io.reactivex.Single
import io.reactivex.functions.Function

class FetchProductsFunction(private val action: FetchAllViewAction) :
        Function<ConfigResponse, Single<ProductResponse>?> {

    override  fun apply(configResponse: ConfigResponse): Single<ProductResponse>? {
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity), "View Products", action.activity, action.txvView, "Loading")
        // Null when the presenter has no products interactor.
        return action.presenter.productsInteractor?.getAllProducts(action.accessToken, action.warehouseId, action.page)

    }
}
