/*
 * First step of the database chain: it keeps the loaded config in the shared holder for the result
 * consumer, then loads the cart from the app database for FavFromDbCartStep.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class FavFromDbConfigStep(private val action: FavFromDbAction, private val configResp: Ref.ObjectRef<ConfigResponse>, private val view: FavouriteView):
    Function<ConfigResponse, Single<CartResponse>?> {
    override fun apply(it: ConfigResponse): Single<CartResponse>? {
        configResp.element = it
        return action.presenter.orderInteractor?.getCartFromDb(view.getAppDatabase())
    }
}
