/*
 * Shows subcategories in a row, each with a title and an icon, and reports a tap with the
 * subcategory's id, title and hasProduct flag. While binding, it switches the holder out of its
 * shimmer loading look and fills in the real content. It then gives the first and last cells fixed
 * 80dp sizes and a wider outer margin.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnClickListener
import com.seltevex.order.feature.shared.model.response.SubCategory
import com.seltevex.order.feature.shared.viewholder.CategoryChildVH
import com.seltevex.order.utils.extensions.toPxFromDp
import com.squareup.picasso.Picasso

class CategoryChildAdapter(
    var context: Context?,
    var subCategoriesList: List<SubCategory>,
    var listener: OnClickListener
) :
    RecyclerView.Adapter<CategoryChildVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryChildVH {
        return CategoryChildVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_category_child,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = subCategoriesList.size

    override fun onBindViewHolder(holder: CategoryChildVH, position: Int) {
        val subCategory = subCategoriesList[position]
        setSubcategories(holder, subCategory, position)
        holder.rllSubCategory?.setOnClickListener {

            // A missing id falls back to 0, a missing title to an empty string, and a missing
            // hasProduct to false.
            listener.onSubCategoryClicked(
                subCategory.id ?: 0,
                subCategory.title ?: "", subCategory?.hasProduct ?: false
            )
        }
    }


    /**
     * Stopping the shimmer and clearing the placeholder backgrounds has to happen before the real
     * title and icon are set. Otherwise the loading look would stay on top of the content.
     */
    private fun setSubcategories(holder: CategoryChildVH, subCategory: SubCategory, position: Int) {
        holder.sflShimmerCategoryChild?.stopShimmer()
        holder.sflShimmerCategoryChild?.setShimmer(null)
        holder.txvSubCategoryTitle?.background = null
        holder.imvSubCategory?.background = null
        holder.txvSubCategoryTitle?.text = subCategory.title
        Picasso.get().load(subCategory.icon)
            .into(holder.imvSubCategory)
        // Each cell is 80dp wide with wrap-content height. The image is an 80dp square with 4dp
        // margins on the left, top and right. All of these values pass through toPxFromDp using
        // the adapter's context.
        val param = RelativeLayout.LayoutParams(
            80.toPxFromDp(context),
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val paramImage =
            RelativeLayout.LayoutParams(
                80.toPxFromDp(context),
                80.toPxFromDp(context)
            )
        paramImage.setMargins(
            4.toPxFromDp(context),
            4.toPxFromDp(context),
            4.toPxFromDp(context),
            0
        )
        // only the first and last items get the wider outer margin
        if (position == 0) {
            // The first item gets a 12dp left margin and 4dp top and right margins. In a list of
            // one item, only this branch runs, so that single item gets no 12dp right margin.
            param.setMargins(
                12.toPxFromDp(context),
                4.toPxFromDp(context),
                4.toPxFromDp(context),
                0
            )
            holder.rllSubCategory?.layoutParams = param
            holder.rllCategoryImage?.layoutParams = paramImage
        } else if (position == subCategoriesList.size - 1) {
            // The last item mirrors the first, with 12dp on the right and 4dp on the left. Middle
            // positions are not assigned params in this method, so their holders keep whatever
            // layout params they already have.
            param.setMargins(
                4.toPxFromDp(context),
                4.toPxFromDp(context),
                12.toPxFromDp(context),
                0
            )
            holder.rllSubCategory?.layoutParams = param
            holder.rllCategoryImage?.layoutParams = paramImage
        }
    }
}
