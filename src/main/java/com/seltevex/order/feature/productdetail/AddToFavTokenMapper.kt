/*
 * Second step of the add-to-favourite chain: it turns the fetched token into a header value, logs
 * a "Favorite" event and returns the request that adds the action's product for its warehouse.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.request.AddToFavoriteRequest
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class AddToFavTokenMapper(private val parent: AddToFavViewAction,
                          private val bearerToken: Ref.ObjectRef<String>
):Function<String, Single<AddToFavoriteResponse>> {

    override fun apply(t: String): Single<AddToFavoriteResponse>? {

        // An empty token stays empty, and "abc" becomes "Bearer abc". The value is written into
        // the ref shared with AddToFavViewAction.
        bearerToken.element = if (t == "") t else "Bearer $t"
        val req = AddToFavoriteRequest(parent.productId)
        parent.presenter.postEventEkLogs(parent.eventLogs, parent.activity, parent.txvView, "Favorite", "Product Detail")
        // Returns null when the presenter has no favourite interactor.
        return parent.presenter.favInteractor?.addToFav(bearerToken.element!!, parent.warehouseId,req)
    }
}
