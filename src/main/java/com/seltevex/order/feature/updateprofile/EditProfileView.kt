/*
 * Declares the callbacks for showing profile data, an updated picture, returning with updated data
 * and a linear progress indicator. Every SignUpResponse argument is nullable.
 */
package com.seltevex.order.feature.updateprofile

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.SignUpResponse

interface EditProfileView : BaseView {
    fun showSignUpResponseInView(signUpResponse: SignUpResponse?)
    fun showUpdatedPicInView(profile: SignUpResponse?)
    fun goBackAndUpdateProfileDataInProfile(resp : SignUpResponse?)
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()
}
