package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of page/{slug}: the page settings under "data".
 */
class StaticPageResponse {
    /**
     * Stays null when the answer has no "data" field.
     */
    @SerializedName("data")
    var data: PageData? = null
}
