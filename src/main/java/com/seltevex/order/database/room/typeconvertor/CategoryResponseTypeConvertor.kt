/*
 * Lets Room store the category response's list and meta fields as JSON text columns. Each
 * direction uses Gson with the exact target type. Null maps to null both ways, so an absent field
 * stays absent after a round trip. Room picks the pair by field type: List<Categories> or Meta.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.model.response.Meta
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CategoryResponseTypeConvertor{

    @TypeConverter
    fun fromCategoryListToString(value: List<Categories>?): String? {
        if (value == null) {
            return null
        } else {
            val gson = Gson()
            // The TypeToken carries the element type; with a raw List, Gson would read elements
            // back as maps instead of Categories.
            val type = object : TypeToken<List<Categories>>() {
            }.type
            return gson.toJson(value, type)
        }
    }

    @TypeConverter
    fun fromStringToCategoryList(values: String?): List<Categories>? {
        if (values == null) {
            return null
        } else {
            val type = object : TypeToken<List<Categories>>() {
            }.type
            // If the stored text is not valid JSON for this type, Gson throws and the row read
            // fails.
            var list: List<Categories>? = Gson().fromJson(values, type)
            return list

        }
    }

    @TypeConverter
    fun fromMetaToString(value: Meta?): String? {
        if (value == null) {
            return null
        } else {
            val gson = Gson()
            // Meta is not generic, so this token gives the same result as passing Meta's class
            // directly.
            val type = object : TypeToken<Meta>() {
            }.type
            return gson.toJson(value, type)
        }
    }

    @TypeConverter
    fun fromStringToMeta(values: String?): Meta? {
        if (values == null) {
            return null
        } else {
            val type = object : TypeToken<Meta>() {
            }.type
            // The nullable local matches the return type; whatever Gson returns here, including
            // null, goes back to Room unchanged.
            var meta: Meta? = Gson().fromJson(values, type)
            return meta


        }
    }
}
