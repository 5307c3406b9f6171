/*
 * Binds a list of brands to cards that show each brand's title and icon, and reports the tapped
 * brand's id and title to the click listener. A CompositeDisposable is created each time the
 * adapter is attached to a RecyclerView and disposed when it is detached.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnBrandClickListener
import com.seltevex.order.feature.shared.model.response.Brand
import com.seltevex.order.feature.shared.viewholder.BrandsVH
import com.squareup.picasso.Picasso
import io.reactivex.disposables.CompositeDisposable

class BrandsAdapter(
    var context: Context?, var brandsList: List<Brand>,
    var brandClickListener: OnBrandClickListener
) :
    RecyclerView.Adapter<BrandsVH>() {

    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandsVH {
        return BrandsVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_popular_brands,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = brandsList.size

    override fun onBindViewHolder(holder: BrandsVH, position: Int) {
        val brand = brandsList[position]
        holder.txvBrandName?.text = brand.title
        // If a brand has no icon, any pending Picasso request for the recycled image view is
        // cancelled and the image is cleared. Without this, a reused holder could keep the
        // previous brand's icon, or receive it later when that load finishes.
        if (brand.icon != null) {
            Picasso.get().load(brand.icon)?.into(holder.civPopularItemImage)
        } else {
            holder.civPopularItemImage?.let { Picasso.get().cancelRequest(it) }
            holder.civPopularItemImage?.setImageDrawable(null)
        }
        // The handler reads the list again at the bound position. A missing id falls back to 1 and
        // a missing title to an empty string.
        holder.rllBrands?.setOnClickListener {
            brandClickListener.onBrandClicked(
                brandsList[position].id ?: 1,
                brandsList[position].title ?: ""
            )
        }

    }
}
