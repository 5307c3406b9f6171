package com.seltevex.order.feature.splash

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse

/**
 * Screen contract for the launcher: the start-up calls end in one of the goToMain methods, or in a
 * reload of the app.
 */
interface SplashView : BaseView {
    /**
     * SplashActivity opens the main screen with no cart.
     */
    fun goToMainActivity()
    fun goToMainActivityAndShowCartCount(cartResponse: CartResponse)

    /**
     * Called once the first-launch warehouse lookup has finished, whatever its outcome.
     */
    fun doOtherApiCalls()
    /**
     * warehouseTitle is stored for the reloaded app to show.
     */
    fun restartApp(warehouseTitle: String)
    /**
     * msg may be null, and SplashActivity then shows a generic text.
     */
    fun showErrorMsgAndReloadApp(msg: String?)
    fun showUserGroupsInView(configResponse: ConfigResponse, profileResponse: SignUpResponse)
}
