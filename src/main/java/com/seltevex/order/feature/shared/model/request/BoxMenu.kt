package com.seltevex.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * Meal box counts of a meal box form: vegetarian, non-vegetarian and kids' meals.
 */
data class BoxMenu(
    @SerializedName("veg")
    var veg: Int? = null,
    @SerializedName("nonVeg")
    var nonVeg: Int? = null,
    @SerializedName("kidsMeal")
    var kidsMeal: Int? = null
)
