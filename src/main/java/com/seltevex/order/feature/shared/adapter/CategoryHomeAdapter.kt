/*
 * Lists parent categories as cards with a title and a background image, and reports the tapped
 * category's id and title. Each bind first gives the card fresh margins based on its position: an
 * 8dp leading margin for the first item and 16dp trailing for the last. A CompositeDisposable is
 * created when the adapter is attached to a RecyclerView and disposed when it is detached.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnHomeCategoryClicked
import com.seltevex.order.feature.shared.model.response.Categories
import com.seltevex.order.feature.shared.viewholder.CategoryHomeVH
import com.seltevex.order.utils.extensions.toPxFromDp
import com.squareup.picasso.Picasso
import io.reactivex.disposables.CompositeDisposable

class CategoryHomeAdapter(
    var context: Context?,
    var categoryList: List<Categories>,
    var homeCatListener: OnHomeCategoryClicked
) :
    RecyclerView.Adapter<CategoryHomeVH>() {

    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHomeVH {
        return CategoryHomeVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_parent_category_home,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = categoryList.size


    override fun onBindViewHolder(holder: CategoryHomeVH, position: Int) {
        setUpView(holder, position)
        val categories = categoryList[position]
        holder.txvParentCategory?.text = categories.title
        // The placeholder drawable shows until Picasso finishes loading the background image.
        Picasso.get().load(categories.backgroundImage)
            ?.placeholder(R.drawable.ic_dalle_placeholder)
            ?.into(holder.imvParentCategory)
        holder.imvParentCategory?.clipToOutline = true
        holder.rllHomeCat?.setOnClickListener {

            // A missing id falls back to 1 and a missing title to an empty string.
            homeCatListener.onHomeCatClicked(
                categoryList[position].id ?: 1,
                categoryList[position].title ?: ""
            )
        }
    }

    /**
     * Every position gets a new set of params, so a recycled holder does not carry over the
     * margins from its earlier position.
     */
    private fun setUpView(holder: CategoryHomeVH, position: Int) {
        val param = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Worked example with 3 items: position 0 gets left 8 and right 8, position 1 gets left 0
        // and right 8, and position 2 gets left 0 and right 16. A single item gets left 8 and
        // right 16.
        param.setMargins(
            if (position == 0) 8.toPxFromDp(context) else 0.toPxFromDp(context),
            0, if (position == categoryList.size - 1) 16.toPxFromDp(context)
                else 8.toPxFromDp(context),
            0
        )
        holder.rllHomeCat?.layoutParams = param
    }
}
