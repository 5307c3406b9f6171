package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

/**
 * A page of the user's favourites. Cached in Room (tableFavorites) as the single row with id 1,
 * which the DAO reads back.
 */
data class FavouriteResponse(
    var id: Int? = 1,
    @SerializedName("meta")
    var meta: Meta? = null,
    @SerializedName("data")
    var data: List<AddToFavoriteResponse>? = null
)
