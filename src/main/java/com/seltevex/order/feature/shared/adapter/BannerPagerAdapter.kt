/*
 * Supplies a ViewPager with one banner page per Banner, each loaded into an ImageView by Picasso
 * from the banner's image. Each page's inflated root view is also the key object that
 * instantiateItem returns and that isViewFromObject and destroyItem match on.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.Banner
import com.squareup.picasso.Picasso

class BannerPagerAdapter(var context: Context, var dataList: List<Banner>) : PagerAdapter() {
    var mLayoutInflater: LayoutInflater

    init {
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * The key is the page view itself. The cast assumes the pager_item root is a FrameLayout.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as FrameLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Not attached at inflation; addView below adds it to the container explicitly.
        val itemView: View = mLayoutInflater.inflate(R.layout.pager_item, container, false)


        val imageView = itemView.findViewById(R.id.imgViewer) as ImageView
        Picasso.get()
                .load(dataList!![position].image)
                .into(imageView)

        container.addView(itemView)
         // Clips the image to its outline, so the image follows the shape of its background
         // outline.
         imageView.setClipToOutline(true);
        return itemView
    }

    /**
     * Removes the same root view that instantiateItem added for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as FrameLayout)
    }

}
