/*
 * Lets Room keep a list of order-history response objects in one text column by writing it to JSON
 * with Gson and reading it back. The two converters are inverses built on the same list type, so a
 * null list is stored as a null column and comes back as null.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponseObj
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class  OrderHistoryResponseTypeConvertor {
    @TypeConverter
    fun fromOrderHistoryResponseObjListToString(value: List<OrderHistoryResponseObj>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the element type at runtime despite erasure, so
        // Gson rebuilds typed items rather than generic maps.
        val type = object : TypeToken<List<OrderHistoryResponseObj>>() {

        }.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun fromStringToOrderHistoryResponseObjList(values: String?): List<OrderHistoryResponseObj>? {
        if (values == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<OrderHistoryResponseObj>>() {

        }.type
        // Text that is not valid JSON makes Gson throw instead of returning null.
        return gson.fromJson(values, type)
    }
}
