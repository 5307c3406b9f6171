/*
 * Gives Room a JSON text column for a list of HomeReArranged. Gson writes the list on save and
 * rebuilds it on load with a matching list Type, and a null list stays null both ways.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.HomeReArranged
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HomeRearrangedModeTypeConvertor {


    @TypeConverter
    fun fromHomeRearrangedModeListToString(value: List<HomeReArranged>?): String? {
        return value?.let {

            Gson().toJson(
                value,
                object : TypeToken<List<HomeReArranged?>?>() {}.type
            )
        }
    }

    @TypeConverter
    fun fromStringTHomeReArrangedList(values: String?): List<HomeReArranged>? {
        return values?.let {
            val listType: Type = object : TypeToken<List<HomeReArranged?>?>() {}.type
            // Malformed text makes Gson throw here.
            Gson().fromJson(values, listType)
        }
    }

}
