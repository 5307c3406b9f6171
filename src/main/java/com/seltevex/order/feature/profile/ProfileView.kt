package com.seltevex.order.feature.profile

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.QRTokenResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse

/**
 * Profile screen contract: the profile with the cached config, logout and the QR token.
 */
interface ProfileView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    /**
     * The config is given together with the profile so the screen can keep it for later redraws.
     */
    fun populateProfileDetailsInView(signUpResponse: SignUpResponse?, configResponse: ConfigResponse)
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()

    /**
     * Called after a successful logout: local data is wiped and the app starts again.
     */
    fun clearAllRestartApp()
    /**
     * A null token is passed on to the QR dialog unchanged.
     */
    fun generateQr(qrTokenResponse: QRTokenResponse?)
}
