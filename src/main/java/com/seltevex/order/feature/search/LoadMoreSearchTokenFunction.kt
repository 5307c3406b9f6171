/*
 * This is a chain step that stores the incoming config in a shared reference, then returns the
 * token request made for the Search screen.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class LoadMoreSearchTokenFunction (private val action: LoadMoreSearchResultsAction,
                                   private val configResponse: Ref.ObjectRef<ConfigResponse>, private val view: SearchProductView) :
    Function<ConfigResponse, Single<String>?> {
    override fun apply(t: ConfigResponse): Single<String>? {
        // This is set before the token request is returned, so later steps in the same chain can
        // read the config from the reference.
        configResponse.element = t
        return action.presenter.mainInteractor?.getToken(view.appDatabase!!,
            action.presenter.context, action.eventLog, action.activity, action.txvView, "Search")
    }
}
