/*
 * Performs the first mapping step of login. It stores the login response in the shared Ref so
 * later steps can read its access token, and saves its warehouse id to preferences. It then
 * returns the Single that saves the response to the database.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DoLoginLoginMapper(private val action: DoLoginAction, private val loginResponseRef:  Ref.ObjectRef<LoginResponse?>, private val view: MainView) : Function<LoginResponse, Single<LoginResponse>?> {

    override fun apply(loginResp: LoginResponse): Single<LoginResponse>? {
        // This must happen before DoLoginCartConsumer runs, because that consumer reads the access
        // token from this Ref.
        loginResponseRef.element = loginResp
        // A null warehouse id is stored as 0.
        PreferenceUtils.saveWarehouseId(loginResponseRef.element?.warehouseId ?: 0, action.presenter.context)

        return action.presenter.mainInteractor?.saveloginResponseToDb(loginResp, view.appDatabase).getSubscription()
    }
}
