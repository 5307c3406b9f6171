package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Paging block of Meta: total items, items on this page, page size and page count.
 */
class Pagination {
    @SerializedName("total")
    var total: Int? = null

    @SerializedName("count")
    var count: Int? = null

    @SerializedName("perPage")
    var perPage: Int? = null

    /**
     * Null when the paging block lacks it; check before comparing the current page against it.
     */
    @SerializedName("totalPages")
    var totalPages: Int? = null
}
