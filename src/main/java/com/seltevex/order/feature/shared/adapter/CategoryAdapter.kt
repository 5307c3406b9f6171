package com.seltevex.order.feature.shared.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.listener.OnClickListener
import com.seltevex.order.feature.shared.model.CategoriesRearranged
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.viewholder.BannerHomeVH
import com.seltevex.order.feature.shared.viewholder.CategoryItemVH
import com.seltevex.order.feature.shared.viewholder.GridPaginationVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.squareup.picasso.Picasso

/**
 * The Categories tab list: an optional banner pager row ("bannerType"), one card per category
 * ("categoryItem") and, while more pages remain, a loading footer ("loading"). The adapter works
 * on the caller's list itself, so the caller's list always matches what is shown.
 */
class CategoryAdapter(
    var context: Context?,
    var categoriesList: MutableList<CategoriesRearranged>,
    var listener: OnClickListener,
    var bannerClickListener: OnBannerClickListener,
    var activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are view type ids. Any row type other than "bannerType" or "categoryItem" maps to
     * LOADING.
     */
    companion object {
        private const val BANNER = 1011
        private const val CATEGORY_ITEM = 1000
        private const val LOADING = 1002
        private const val TYPE_LOADING = "loading"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            BANNER -> BannerHomeVH(inflater.inflate(R.layout.adapter_banner, parent, false), activity)
            CATEGORY_ITEM -> CategoryItemVH(inflater.inflate(R.layout.adapter_category_item, parent, false))
            else -> GridPaginationVH(inflater.inflate(R.layout.layout_grid_pagination, parent, false))
        }
    }

    override fun getItemCount(): Int = categoriesList.size

    /**
     * A row with an unknown or null type is drawn as the loading footer.
     */
    override fun getItemViewType(position: Int): Int = when (categoriesList[position].type) {
        "bannerType" -> BANNER
        "categoryItem" -> CATEGORY_ITEM
        else -> LOADING
    }

    /**
     * Footer rows bind nothing; their layout is static.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BannerHomeVH -> setBanner(holder, categoriesList[position].bannersList.orEmpty())
            is CategoryItemVH -> setCategory(holder, categoriesList[position])
        }
    }

    private fun setBanner(holder: BannerHomeVH, banners: List<BannerHomeModel>) {
        holder.banner?.adapter = BannerPagerAdapterHome(context, banners, activity, bannerClickListener)
        // The pager timer is told the page count so it can cycle through exactly this many
        // banners.
        holder.pagerTimer.setTotalPage(banners.size)
        holder.indicator?.setViewPager(holder.banner)
        // A single banner needs no dots.
        if (banners.size > 1) holder.indicator?.viewVisible() else holder.indicator?.viewGone()
    }

    /**
     * The card shows the category's background image (its icon when there is none) and title; the
     * category data carries no product count, so that line stays hidden. A tap opens the category
     * by id and title; a missing id is sent as 0. Categories carry no product flag, so hasProduct
     * is sent as true.
     */
    private fun setCategory(holder: CategoryItemVH, item: CategoriesRearranged) {
        val category = item.category
        holder.txvCategoryName?.text = category?.title
        holder.txvProductsCount?.viewGone()
        val image = category?.backgroundImage ?: category?.icon
        if (!image.isNullOrEmpty()) {
            Picasso.get().load(image).placeholder(R.drawable.ic_dalle_placeholder).into(holder.imvCategoryBg)
        } else {
            // A pending load is cancelled first; otherwise a recycled card could later receive the
            // previous category's image over the placeholder.
            holder.imvCategoryBg?.let { Picasso.get().cancelRequest(it) }
            holder.imvCategoryBg?.setImageResource(R.drawable.ic_dalle_placeholder)
        }
        holder.rllFullLayout?.setOnClickListener {
            listener.onSubCategoryClicked(category?.id ?: 0, category?.title ?: "", true)
        }
    }

    /**
     * Appends a page; a loading footer still at the end is dropped first, so it never ends up
     * between two pages.
     */
    fun addAll(list: List<CategoriesRearranged>) {
        removeLoadingFooter()
        // start is taken after the footer is dropped. For example, with 10 rows and a page of 5,
        // rows 10 to 14 are announced.
        val start = categoriesList.size
        categoriesList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearAll() {
        categoriesList.clear()
        notifyDataSetChanged()
    }

    fun addLoadingFooter() {
        categoriesList.add(CategoriesRearranged(type = TYPE_LOADING))
        notifyItemInserted(categoriesList.size - 1)
    }

    /**
     * Drops the last row only when it is the footer.
     */
    fun removeLoadingFooter() {
        // An empty list gives -1, which the check below skips.
        val position = categoriesList.size - 1
        if (position >= 0 && categoriesList[position].type == TYPE_LOADING) {
            categoriesList.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
