/*
 * This is the first step of the chain: it keeps the stored config and then fetches a token through
 * the main interactor.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class GetMoreProductsConfigFunction(val action: GetMoreProductsAction, val configResponse: ObjectRef<ConfigResponse>, val view: SeeAllView) : Function<ConfigResponse, Single<String>> {

    override fun apply(it: ConfigResponse): Single<String>? {
        // The config is stored before the token request, so the success consumer can later pass it
        // to the view.
        configResponse.element = it
        return action.presenter.mainInteractor?.getToken(view.appDatabase, action.presenter.context, action.eventLogs, action.activity, action.txvView, "App Category")
    }
}
