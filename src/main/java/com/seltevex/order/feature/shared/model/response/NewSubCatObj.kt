package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * The {"data": [...]} wrapper around a category's sub-categories.
 */
class NewSubCatObj {
    /**
     * Null when the key is absent; an empty list means there are no sub-categories.
     */
    @SerializedName("data")
    var data: List<SubCategory>? = null
}
