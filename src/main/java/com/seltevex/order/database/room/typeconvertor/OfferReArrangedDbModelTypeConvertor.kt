/*
 * Round-trips a list of OffersReArragned through a JSON string column for Room. A null maps to
 * null, and any other list becomes Gson output typed by the declared list Type.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class OfferReArrangedDbModelTypeConvertor {
    
    @TypeConverter
    fun fromHOffersReArragnedListToString(value: List<OffersReArragned>?): String? {
        return value?.let {

            Gson().toJson(
                value,
                object : TypeToken<List<OffersReArragned?>?>() {}.type
            )
        }
    }

    @TypeConverter
    fun fromStringToOffersReArragnedList(values: String?): List<OffersReArragned>? {
        return values?.let {
            // Both methods must build this same Type, or the stored JSON would not decode back
            // into OffersReArragned elements.
            val listType: Type = object : TypeToken<List<OffersReArragned?>?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

}
