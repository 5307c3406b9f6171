package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.SubCategory
import kotlin.comparisons.compareValues

class SubCategoryPositionComparator<T> : Comparator<T> {

    override fun compare(lhs: T, rhs: T): Int {
        // Throws ClassCastException if any element is not a SubCategory.
        return compareValues((lhs as SubCategory).position, (rhs as SubCategory).position)
    }

}
