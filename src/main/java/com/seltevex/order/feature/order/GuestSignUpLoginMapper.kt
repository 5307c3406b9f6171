/*
 * Second step of the guest sign-up chain: marks the user as logged in, then saves the login
 * response to the view's database and passes the resulting response on to
 * GuestSignUpProfileMapper.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function

class GuestSignUpLoginMapper(
    private val action: GuestSignUpAction,
    private val view: OrderView
) : Function<LoginResponse, Single<LoginResponse>?> {

    override fun apply(lr: LoginResponse): Single<LoginResponse>? {
        // The flag is written before the save runs, so it stays set even if the save fails.
        PreferenceUtils.saveLoggedInStatus(action.presenter.context, true)
        return action.presenter.mainInteractor
            ?.saveloginResponseToDb(lr, view.appDatabase)
            .getSubscription()
    }
}
