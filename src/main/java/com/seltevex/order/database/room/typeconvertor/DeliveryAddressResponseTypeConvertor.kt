/*
 * Converts a delivery address list to and from a JSON string column for Room with Gson. A null
 * list is stored as null and read back as null.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class DeliveryAddressResponseTypeConvertor {

    @TypeConverter
    fun fromDeliveryAddressListToString(value: List<DeliveryAddress>?): String? {
        return value?.let {
            Gson().toJson(value, object : TypeToken<List<DeliveryAddress?>?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToDeliveryAddressList(values: String?): List<DeliveryAddress>? {
        return values?.let {
            // The TypeToken keeps DeliveryAddress as the element type, so stored rows decode to
            // that class.
            val listType: Type = object : TypeToken<List<DeliveryAddress?>?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

}
