/*
 * Works as one RxJava step that stores the incoming config in a shared ObjectRef, posts a "Login
 * Associate" event for the Cart screen, and returns the associate API call made with the parent
 * action's token and warehouse.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

// Keeps the config response, logs the event and calls the associate API
internal class AssociateConfigStep(private val parent: AssociateApiCallViewAction, private val configResponse: Ref.ObjectRef<ConfigResponse>) : Function<ConfigResponse, Single<String>> {
    override fun apply(t: ConfigResponse): Single<String>? {
        configResponse.element = t
        parent.presenter.postEventEkLogs(parent.eventLogs, parent.orderActivity, parent.btnLogin, "Login Associate", "Cart")
        // This yields null once detachView has cleared mainInteractor.
        return parent.presenter.mainInteractor?.associateApiCall(parent.bearerToken, parent.warehouseId, parent.presenter.context)
    }
}
