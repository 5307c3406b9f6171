/*
 * Builds the bearer header value from the raw token and stores it in the shared reference. It then
 * logs an "UnFavorite" event and sends the delete-favourite request for outer.favId.
 */
package com.seltevex.order.feature.favourite

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class DeleteFavTokenFunction(val outer: DeleteFavViewAction, val bearerToken: Ref.ObjectRef<String>) :
    Function<String, Single<String>?> {

    override fun apply(token: String): Single<String>? {
        // An empty token passes through unchanged instead of becoming "Bearer ".
        val tok = if (token != "") {
            "Bearer $token"
        } else token
        bearerToken.element = tok
        outer.presenter.postEventEkLogs(
            outer.eventLogs,
            outer.activity,
            outer.rllView,
            "UnFavorite",
            "Favourite"
        )
        return outer.presenter.favInteractor?.deleteFav(bearerToken.element, outer.favId)
    }
}
