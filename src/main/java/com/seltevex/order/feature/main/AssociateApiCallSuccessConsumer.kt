package com.seltevex.order.feature.main

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

/**
 * The associated cart is saved: the login sheet closes, the success message shows and home
 * reloads.
 */
class AssociateApiCallSuccessConsumer(private val action: AssociateApiCallAction, private val view: MainView) : Consumer<CartResponse> {

    override fun accept(cartResponse: CartResponse) {
        // The login button and loading state are reset before the sheet is collapsed and home
        // reloads.
        view.enableLoginBtn()
        view.hideLoading()
        view.hideRetryView()
        // The cart number is emptied here as well as before the cart request.
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
        view.collapseLoginBottomSheetAndDoApiCalls()
        view.showToast(action.presenter.context?.getString(R.string.login_success) ?: "")
        view.reloadHome()
    }
}
