/*
 * Turns the fetched token into a header value, logs an "UnFavorite" event and returns the request
 * that deletes the favourite with the action's favId.
 */
package com.seltevex.order.feature.productdetail

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class DeleteFavTokenMapper(private val parent: DeleteFavViewAction,
                           private val bearerToken: Ref.ObjectRef<String>
):Function<String, Single<String>> {

    override fun apply(t: String): Single<String>? {


        // An empty token stays empty; otherwise it gets the "Bearer " prefix. The result is
        // written into the ref shared with DeleteFavViewAction.
        bearerToken.element = if (t == "") t else "Bearer $t"
        parent.presenter.postEventEkLogs(parent.eventLogs, parent.activity, parent.txvView, "UnFavorite", "Product Detail")
        // Returns null when the presenter has no favourite interactor.
        return parent.presenter.favInteractor?.deleteFav(bearerToken.element!!, parent.favId)
    }
}
