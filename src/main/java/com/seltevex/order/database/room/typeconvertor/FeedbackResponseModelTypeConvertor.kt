/*
 * Stores a list of FeedbackResponse as JSON text for Room. The first method writes the list with
 * Gson, and the second parses it back using the same list Type. A null passes through both methods
 * unchanged.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.FeedbackResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class FeedbackResponseModelTypeConvertor {

    @TypeConverter
    fun fromFeedbackResponseListToString(value: List<FeedbackResponse>?): String? {
        return value?.let {

            // A new Gson is built on every call, so nothing carries over between conversions.
            Gson().toJson(
                value,
                object : TypeToken<List<FeedbackResponse?>?>() {}.type
            )
        }
    }

    @TypeConverter
    fun fromStringToFeedbackResponseList(values: String?): List<FeedbackResponse>? {
        return values?.let {
            val listType: Type = object : TypeToken<List<FeedbackResponse?>?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

}
