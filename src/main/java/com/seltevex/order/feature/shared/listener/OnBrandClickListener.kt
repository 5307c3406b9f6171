/*
 * Callback passing a brand id together with its title string.
 */
package com.seltevex.order.feature.shared.listener

interface OnBrandClickListener {
    fun onBrandClicked(brandId: Int, brandTitle: String)

}
