/*
 * Ignores the login response and switches the login chain to reading the cart from the local
 * database; the login result reaches later steps through the Ref set by the login mapper.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.LoginResponse
import io.reactivex.Single
import io.reactivex.functions.Function

class DoLoginCartMapper(private val action: DoLoginAction, private val view: MainView) : Function<LoginResponse, Single<CartResponse>?> {

    override fun apply(it: LoginResponse): Single<CartResponse>? {
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
