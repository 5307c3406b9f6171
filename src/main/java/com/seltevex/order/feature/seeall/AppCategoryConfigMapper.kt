/*
 * Stores the fetched ConfigResponse in the shared holder, then continues the stream with a token
 * request.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AppCategoryConfigMapper(private val action: AppCategoryAction,
                                       private val configResponse: Ref.ObjectRef<ConfigResponse>,
                                       private val view: SeeAllView)
    : Function<ConfigResponse, Single<String>?> {
    override fun apply(it: ConfigResponse): Single<String>? {
        // The holder has to be filled here because only the token string flows on, and the success
        // consumer reads the config later.
        configResponse.element = it
        return action.presenter.mainInteractor?.getToken(view.appDatabase, action.presenter.context, action.eventLogs,
                action.activity, action.txvView,"App Category")
    }
}
