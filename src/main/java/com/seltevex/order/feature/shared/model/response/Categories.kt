/*
 * Holds a top-level category that Gson fills from JSON, with its children reached through
 * subcategories.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A top-level category with its nested sub-categories.
 */
class Categories {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("position")
    var position: Int? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("backgroundImage")
    var backgroundImage: String? = null

    /**
     * The children sit one level down, at subcategories?.data, because of the NewSubCatObj
     * wrapper.
     */
    @SerializedName("subcategories")
    var subcategories: NewSubCatObj? = null
}
