/*
 * Describes a favorite entry and its product; since every parameter has a default, Kotlin emits a
 * no-arg constructor, so missing JSON keys keep defaults like type Fav.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddToFavoriteResponse(
    @SerializedName("id")
    @Expose
    var id: Int? = null,
    @SerializedName("storeUserId")
    @Expose
    var storeUserId: Int? = null,
    @SerializedName("position")
    @Expose
    var position: String? = null,
    @SerializedName("product")
    @Expose
    var product: Products? = null,
    var toEnableBtn: Boolean? = true,
    var toEnableDeleteBtn: Boolean? = true,
    var type: String? = "Fav"
)
