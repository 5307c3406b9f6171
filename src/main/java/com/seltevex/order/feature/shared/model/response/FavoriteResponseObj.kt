/*
 * Declares an empty class with no properties, so nothing is mapped into it.
 */
package com.seltevex.order.feature.shared.model.response

class FavoriteResponseObj
