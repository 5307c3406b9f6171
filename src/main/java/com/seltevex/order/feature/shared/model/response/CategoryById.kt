/*
 * Holds the detail of one category that Gson maps from JSON: its banners, its sub-categories, and
 * its products read from the "items" key. Most fields are nullable, so a missing key leaves them
 * null.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class CategoryById {

    @SerializedName("banner")
    var banner: List<Banner>? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("hasProduct")
    var hasProduct: Boolean? = null

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("backgroundImage")
    var backgroundImage: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("parentId")
    var parentId: Int? = null

    @SerializedName("position")
    var position: Int? = null

    @SerializedName("slug")
    var slug: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("subcategories")
    var subcategories: NewSubCatObj? = null


    /**
     * This field has no annotation and defaults to true. Gson sets it only from a "toShowList"
     * key.
     */
    var toShowList: Boolean = true

    /**
     * The JSON key "items" maps to this differently named property.
     */
    @SerializedName("items")
    var productsOfSubCat: List<Products>? = null

    @SerializedName("avgRating")
    var avgRating: Double? = null

    @SerializedName("userRating")
    var userRating: String? = null

    @SerializedName("ratingCount")
    var ratingCount: Int? = null
}
