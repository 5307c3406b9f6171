package com.seltevex.order.feature.shared.model.request

/**
 * Parameters of a cart request: cart id (null for the current cart), notes, the lines to add and
 * the cart type.
 */
class CartUserInput {
    var cart_id: Int? = null
    var notes: String? = null
    var items: List<AddToCartRequest>? = null
    var cart_type: Int? = null
}
