/*
 * Works as a chain step that records the fetched profile in a shared ObjectRef so later steps can
 * read its id. It persists that id and the logged-in flag and resets the saved cart number. It
 * then sends user-identify and "View Cart" events and returns the cart request for the parent's
 * token and warehouse.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

// Stores the profile and login state, then loads the user's cart
internal class AssociateSaveCartStep(
    private val parent: AssociateApiCallViewAction,
    private val profileResponse: Ref.ObjectRef<SignUpResponse>
) : Function<SignUpResponse, Single<CartResponse>> {
    override fun apply(t: SignUpResponse): Single<CartResponse>? {
        profileResponse.element = t
        // A null profile id is stored as 0.
        PreferenceUtils.saveProfileId(parent.presenter.context, profileResponse.element.id ?: 0)
        PreferenceUtils.saveCartNumberToPreference(parent.presenter.context, "")
        // Once this flag is true, getCartFromApiOrDB takes the API path instead of the guest cart.
        PreferenceUtils.saveLoggedInStatus(parent.presenter.context, true)
        parent.eventLogs.userIdentify(
            parent.eventLogs.getCreateEvent(parent.orderActivity),
            parent.orderActivity
        )
        parent.presenter.postEventEkLogs(
            parent.eventLogs,
            parent.orderActivity,
            parent.btnLogin,
            "View Cart",
            "Cart"
        )
        return parent.presenter.orderInteractor?.getCart(
            parent.bearerToken,
            parent.warehouseId,
            parent.presenter.context
        )
    }
}
