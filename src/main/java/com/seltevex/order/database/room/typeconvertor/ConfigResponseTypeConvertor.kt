/*
 * Lets Room keep config response objects and lists in JSON text columns. Each @TypeConverter pair
 * writes a value to a Gson string and parses that same string back on read. Room picks a converter
 * by its parameter and return type, so each type has one to-string and one from-string method
 * here. The two methods of a pair must build the same Type, or a stored column will not read back.
 * A null passes through as null both ways, and calls share no state because every method builds
 * its own Gson.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.ClosingMessage
import com.seltevex.order.feature.shared.model.response.Color
import com.seltevex.order.feature.shared.model.response.OrderColor
import com.seltevex.order.feature.shared.model.response.PageData
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.feature.shared.model.response.RedeemProductUserGroup
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ConfigResponseTypeConvertor {

    /**
     * The explicit list Type makes Gson write each element by its declared class. An empty list is
     * stored as the JSON text [] rather than as null.
     */
    @TypeConverter
    fun fromPaymentMethodListToString(value: List<PaymentMethod>?): String? {
        return value?.let {
            Gson().toJson(value, object : TypeToken<List<PaymentMethod?>?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToPaymentMethodList(values: String?): List<PaymentMethod>? {
        return values?.let {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop. Without it, Gson would fill the list with generic maps instead of
            // PaymentMethod objects.
            val listType: Type = object : TypeToken<List<PaymentMethod?>?>() {}.type
            // Text that is not valid JSON for this shape makes Gson throw rather than return null,
            // so the read fails for that row.
            Gson().fromJson(values, listType)
        }
    }

    @TypeConverter
    fun fromWarehouseListToString(value: List<Warehouse>?): String? {
        return value?.let {
            Gson().toJson(value, object : TypeToken<List<Warehouse?>?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToWarehouseList(values: String?): List<Warehouse>? {
        return values?.let {
            val listType: Type = object : TypeToken<List<Warehouse?>?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

    /**
     * Unlike the list pairs above, this pair stores one PageData as a single JSON object, and the
     * reading method below builds the matching Type.
     */
    @TypeConverter
    fun fromPageDataToString(value: PageData?): String? {
        return value?.let { Gson().toJson(value, object : TypeToken<PageData?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToPageData(values: String?): PageData? {
        return values?.let {
            val listType: Type = object : TypeToken<PageData?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

    @TypeConverter
    fun fromColorToString(value: Color?): String? {
        return value?.let {
            Gson().toJson(value, object : TypeToken<Color?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToColor(values: String?): Color? {
        return values?.let {
            val listType: Type = object : TypeToken<Color?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

    @TypeConverter
    fun fromClosingMessageToString(value: ClosingMessage?): String? {
        return value?.let {
            Gson().toJson(value, object : TypeToken<ClosingMessage?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToClosingMessage(values: String?): ClosingMessage? {
        return values?.let {
            val listType: Type = object : TypeToken<ClosingMessage?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

    @TypeConverter
    fun fromOrderColorListToString(value: List<OrderColor>?): String? {
        return value?.let {
            Gson().toJson(value, object : TypeToken<List<OrderColor?>?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToOrderColorList(values: String?): List<OrderColor>? {
        return values?.let {
            val listType: Type = object : TypeToken<List<OrderColor?>?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

    @TypeConverter
    fun fromUserGroupListToString(value: List<RedeemProductUserGroup>?): String? {
        return value?.let {
            Gson().toJson(value, object : TypeToken<List<RedeemProductUserGroup?>?>() {}.type)
        }
    }

    @TypeConverter
    fun fromStringToUserGroupList(values: String?): List<RedeemProductUserGroup>? {
        return values?.let {
            // Gson does not check Kotlin nullability, so a null entry in the stored JSON array
            // comes back as a null element in the returned list.
            val listType: Type = object : TypeToken<List<RedeemProductUserGroup?>?>() {}.type
            Gson().fromJson(values, listType)
        }
    }

}
