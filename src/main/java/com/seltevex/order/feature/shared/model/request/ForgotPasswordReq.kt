/*
 * Wraps a ForgotPasswordRequest so the JSON body nests it under a data key.
 */
package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

class ForgotPasswordReq {

    @SerializedName("data")
    var data: ForgotPasswordRequest? = null
}
