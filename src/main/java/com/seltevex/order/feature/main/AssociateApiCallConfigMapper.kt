package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Keeps the configs for the later steps, then associates the guest cart with the logged-in user.
 * This returns null when there is no main interactor.
 */
class AssociateApiCallConfigMapper(private val action: AssociateApiCallAction,
                                   private val configResp: Ref.ObjectRef<ConfigResponse?>) : Function<ConfigResponse, Single<String>?> {

    override fun apply(configResponse: ConfigResponse): Single<String>? {
        // Saved before the associate call because this step emits the associate result, not the
        // configs.
        configResp.element = configResponse
        action.eventLogs.screenEvent(action.eventLogs.getCreateEvent(action.activity), "Login Associate",
                action.activity, action.txvView, "Login")
        // A null return fails the flatMap, which sends the chain to its error path.
        return action.presenter.mainInteractor?.associateApiCall(action.bearerToken, action.warehouseId,
                action.presenter.context)
    }
}
