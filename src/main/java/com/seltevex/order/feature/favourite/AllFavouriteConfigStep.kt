/*
 * A chain step that keeps the received config in a shared holder and then requests the token, so
 * later steps get the token and can still read the config.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class AllFavouriteConfigStep(
    val outer: AllFavouriteAction,
    val configResp: Ref.ObjectRef<ConfigResponse>,
    val view: FavouriteView
) : Function<ConfigResponse, Single<String>?> {

    override fun apply(config: ConfigResponse): Single<String>? {
        // Stored before the token request so the config survives after the chain's value becomes
        // the token.
        configResp.element = config
        return outer.presenter.mainInteractor?.getToken(
                view.appDatabase,
                outer.presenter.context,
                outer.eventLogs,
                outer.activity,
                outer.rllView,
                "Favourite"
            )
    }
}
