/*
 * Lets Room store a list of products as one JSON text column through Gson, turning it into a
 * string on write and parsing it on read. A null list and a null column map to each other in both
 * directions.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.Products
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class  ProductResponseTypeConvertor {
    @TypeConverter
    fun fromProductsListToString(value: List<Products>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Products>>() {

        }.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun fromStringToProductsList(values: String?): List<Products>? {
        if (values == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Products>>() {

        }.type
        // The TypeToken carries the element type through erasure, so the result holds Products
        // objects; malformed JSON makes Gson throw.
        return gson.fromJson(values, type)
    }
}
