/*
 * Lets Room store a List<CartProduct> field as one JSON text column and read it back. Both
 * directions use Gson with a TypeToken, so the element type is kept despite generic erasure. A
 * null list is written as SQL NULL and read back as null.
 */
package com.seltevex.order.database.room.typeconvertor

import androidx.room.TypeConverter
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CartResponseTypeConvertor {

    @TypeConverter
    fun fromCartProductListToString(value: List<CartProduct>?): String? {
        if (value == null) {
            return null
        } else {
            val gson = Gson()
            val type = object : TypeToken<List<CartProduct>>() {
            }.type
            return gson.toJson(value, type)
        }
    }

    @TypeConverter
    fun fromStringToCartProductList(values: String?): List<CartProduct>? {
        if (values == null) {
            return null
        } else {
            val type = object : TypeToken<List<CartProduct>>() {
            }.type
            // Malformed JSON makes Gson throw here, which fails the whole cart row read.
            var list: List<CartProduct>? = Gson().fromJson(values, type)
            return list

        }
    }
}
