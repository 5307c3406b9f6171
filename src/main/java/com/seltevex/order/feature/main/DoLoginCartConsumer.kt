/*
 * Runs as the last step of login. It reads the access token that the login mapper stored earlier
 * in the shared Ref. Together with the stored warehouse id, it either saves the profile id and
 * cart when the local cart is empty, or runs the associate call when the cart holds products.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import com.seltevex.order.feature.shared.model.response.LoginResponse

class DoLoginCartConsumer(private val action: DoLoginAction, private val loginResponseRef:  Ref.ObjectRef<LoginResponse?>) : Consumer<CartResponse> {

    override fun accept(response: CartResponse?) {
        // The header text carries a leading space: a token abc gives " Bearer abc".
        val bearerToken = loginResponseRef.element?.accessToken
        // A null response counts as an empty cart.
        if (response?.cartProducts.isNullOrEmpty()) {
            action.presenter.saveProfileIdToPreferenceAndCartToDb(PreferenceUtils.getWarehouseIdFromPref(action.presenter.context), " Bearer $bearerToken", action.eventLogs, action.activity, action.txvView)
        } else {
            action.presenter.associateApiCall(PreferenceUtils.getWarehouseIdFromPref(action.presenter.context), " Bearer $bearerToken", action.eventLogs, action.activity, action.txvView)
        }
    }
}
