/*
 * Runs after the associate call succeeds and ignores the emitted string. It restores the login
 * controls, clears the stored cart number, collapses the login bottom sheet, stores a reload flag
 * of true, shows the login-success toast and opens checkout.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class OrderPresenterAssociateApiCallSuccessConsumer<T>(
        val action: AssociateApiCallViewAction,
        val view: OrderView, val cartResponse: Ref.ObjectRef<*>
) : Consumer<String> {
    override fun accept(str: String) {
        view.hideLoginProgressLoading()
        view.enableLoginBtn()
        // Expects cartResponse to hold a CartResponse when this runs; otherwise the cast throws.
        val cartProdList: List<CartProduct>? = (cartResponse.element as CartResponse).cartProducts
        val cartCount: Int = cartProdList?.size ?: 0
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
        view.collapseLoginBottomSheet()
        PreferenceUtils.saveToReloadAPp(true, action.presenter.context)
        view.showToast(action.presenter.context.getString(R.string.login_success))
        view.goToCheckoutActivity()
    }
}
