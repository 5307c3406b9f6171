/*
 * Caches the child views of one category list row, so an adapter can bind a category without
 * repeated lookups; each lookup runs once, when the holder is built.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.BoldTextView
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class CategoryItemVH (view: View) : RecyclerView.ViewHolder(view) {
        var imvCategoryBg: ImageView? =view.findViewById(R.id.imvCategoryBg)
        /**
         * The lookup is typed to the custom bold view, but the field is a plain TextView, so
         * binders see only TextView members.
         */
        var txvCategoryName: TextView? = view.findViewById<BoldTextView>(R.id.txvCategoryName)
        var txvProductsCount: TextView? = view.findViewById<RegularTextView>(R.id.txvProductsCount)
        var txvShopNow: TextView? = view.findViewById<MediumTextView>(R.id.txvShopNow)
        var rllFullLayout: RelativeLayout? = view.findViewById(R.id.rllFullLayout)
        var view: View = view
}
