/*
 * Holds a banner id and its image string, both optional.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

data class Banner(

    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("image")
    var image: String? = null

)
