/*
 * Sorts items by their SubCategory position, smallest first.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.SubCategory
import java.util.Comparator

class SubCategoryPositionComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Both arguments are cast, so comparing anything but SubCategory throws
        // ClassCastException.
        return compareValues((first as SubCategory).position, (second as SubCategory).position)
    }
}
