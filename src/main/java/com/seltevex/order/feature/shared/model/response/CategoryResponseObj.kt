package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Wrapper of category/{id}: "data" holds one category with its banners and sub-categories.
 */
class CategoryResponseObj {
    /**
     * Null when the body has no "data" key, so check it before use.
     */
    @SerializedName("data")
    var data: CategoryById? = null
}
