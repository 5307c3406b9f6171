/*
 * Stores a list of AddToFavoriteResponse in one Room column as a Gson JSON string and reads it
 * back; in both directions a null input gives null.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class FavouritesResponseTypeConvertor {

    @TypeConverter
    fun fromAdToFavRespListToString(value: List<AddToFavoriteResponse>?): String? {
        return value?.let {

            Gson().toJson(
                value,
                object : TypeToken<List<AddToFavoriteResponse?>?>() {}.type
            )
        }
    }

    @TypeConverter
    fun fromStringToAddToFavList(values: String?): List<AddToFavoriteResponse>? {
        return values?.let {
            // The TypeToken keeps the list's element type at runtime, so Gson builds
            // AddToFavoriteResponse entries instead of generic maps.
            val listType: Type = object : TypeToken<List<AddToFavoriteResponse?>?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

}
