/*
 * String tags for three fragments. Each value matches its constant name exactly.
 */
package com.seltevex.order.utils.constants

object FragmentTagConstants {
    const val subCategoryFragment = "subCategoryFragment"
    const val productDetailFragment = "productDetailFragment"
    const val redeemProductDetailFragment = "redeemProductDetailFragment"
}
