/*
 * Feeds a pager one banner page per list entry. Each page is inflated from the pager item layout,
 * gets its image from the banner's image address through Picasso, and passes taps to the listener.
 * The page view itself is the key object that instantiateItem returns. isViewFromObject and
 * destroyItem cast that object to FrameLayout, so the item layout's root has to be a FrameLayout
 * or those casts throw.
 */
package com.seltevex.order.feature.shared.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.squareup.picasso.Picasso

class BannerPagerAdapterHome(
    var context: Context?,
    var dataList: List<BannerHomeModel>,
    var activity: Activity,
    var listener: OnBannerClickListener
) : PagerAdapter() {


    /**
     * This is resolved once, at construction. If the context is null, the cast of null to a
     * non-null LayoutInflater fails, so the adapter cannot be built without a context.
     */
    var mLayoutInflater: LayoutInflater = context?.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater


    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // This is an identity check, because the key object and the page view are the same
        // instance.
        return view === obj as FrameLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = dataList[position]
        // attachToRoot is false, so the view is added to the container by hand further down,
        // exactly once.
        val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)
        // referencing the image view from the pager item layout
        val imageView = itemView.findViewById(R.id.imgViewer) as ImageView
        // setting the image in the imageView
        Picasso.get().load(banner.bannerImage).into(imageView)

        // Adding the View
        container.addView(itemView)
        imageView.clipToOutline = true

        // A null link, website URL or type is passed to the listener as an empty string. Product
        // and category are forwarded as they are.
        itemView.setOnClickListener {
            listener.onBannerClick(
                banner.linkTo ?: "",
                banner.websiteUrl ?: "",
                banner.type ?: "",
                banner.product,
                banner.category
            )
        }
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as FrameLayout)
    }
}
