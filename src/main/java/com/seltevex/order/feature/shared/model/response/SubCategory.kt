/*
 * Gson fills each field from the JSON key named in its annotation, and a field whose key is absent
 * stays null, so readers must handle null for all six.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A sub-category; it may hold a further level of sub-categories.
 */
class SubCategory {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("position")
    var position: Int? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("hasProduct")
    var hasProduct: Boolean? = null

    @SerializedName("subcategories")
    var subcategories: NewSubCatObj? = null
}
