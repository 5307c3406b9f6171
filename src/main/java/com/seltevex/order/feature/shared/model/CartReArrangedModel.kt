/*
 * Mutable row model pairing a type string with an optional cart product and product response;
 * three nullable button flags default to true.
 */
package com.seltevex.order.feature.shared.model

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.ProductResponse

data class CartReArrangedModel(
    var type: String? = null,
    var cartProduct: CartProduct? = null,
    var offerResponse: ProductResponse? = null,
    var enablePlusBtn: Boolean? = true,
    var enableMinusBtn: Boolean? = true,
    var toEnableDeleteBtn: Boolean? = true,
)
