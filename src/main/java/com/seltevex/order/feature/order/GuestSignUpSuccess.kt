/*
 * Final handler of the guest sign-up chain: restores the button, clears the stored cart number,
 * closes both bottom sheets, flags the app for reload, confirms with a toast and opens checkout.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class GuestSignUpSuccess(
    private val action: GuestSignUpAction,
    private val view: OrderView
) : Consumer<String> {

    override fun accept(t: String?) {
        view.enableSignUpBtn()
        view.hideProgressBarInBtn()

        // The next guest sign-up reads this cleared value as its cart number.
        PreferenceUtils.saveCartNumberToPreference(action.presenter.context, "")
        view.collapseSignUpBottomSheet()
        view.collapseLoginBottomSheet()
        PreferenceUtils.saveToReloadAPp(true, action.presenter.context)
        view.showToast(action.presenter.context.getString(R.string.login_success))
        view.goToCheckoutActivity()
    }
}
