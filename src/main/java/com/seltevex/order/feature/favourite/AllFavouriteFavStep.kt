/*
 * Last step of the server chain: it writes the fetched favourites into the app database, and the
 * Single returned by saveFavToDb supplies the value the success consumer receives.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class AllFavouriteFavStep(private val action: AllFavouriteAction, private val view: FavouriteView) : Function<FavouriteResponse, Single<FavouriteResponse>?> {
    override fun apply(it: FavouriteResponse): Single<FavouriteResponse>? {
        return action.presenter.favInteractor?.saveFavToDb(it,view.getAppDatabase()).getSubscription()
    }
}
