/*
 * Holds a category title and a nested list of its subcategories; if an id is missing from the
 * inflated layout, its field stays null.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView

class CategoryViewHolder(view:View) : RecyclerView.ViewHolder(view){
    var txvCategoryTitle:TextView? = view.findViewById<MediumTextView>(R.id.txvCategoryTitle)
    var rcvSubCategories:RecyclerView? = view.findViewById(R.id.rcvSubCategories)
}
