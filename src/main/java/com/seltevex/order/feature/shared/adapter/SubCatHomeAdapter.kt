/*
 * Shows subcategories as rows, each with a title, an icon loaded by Picasso and a click that
 * reports the row's position to an OnItemClick listener. The adapter uses the list passed in as
 * its own backing store. The paging helpers change that list in place and send a matching
 * notification for each change, while clearAll resets it with a single full refresh.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.SubCategory
import com.seltevex.order.feature.shared.viewholder.SubCatHomeVH
import com.squareup.picasso.Picasso

class SubCatHomeAdapter(
    var context: Context?,
    var subCatList: MutableList<SubCategory>,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<SubCatHomeVH>() {

    private var isLoadingAdded = false

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): SubCatHomeVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        return SubCatHomeVH(
            inflater.inflate(
                R.layout.adapter_subcat_home,
                viewGroup,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return subCatList!!.size
    }

    override fun onBindViewHolder(holder: SubCatHomeVH, position: Int) {

        val category = subCatList!![position]

        holder.txvCatName?.text = category.title

        // Picasso loads the icon asynchronously and sets it once it is ready. clipToOutline clips
        // the image to the view's outline, such as a rounded background.
        Picasso.get().load(category.icon).into(holder.imvSubCatImage)
        holder.imvSubCatImage?.clipToOutline = true

        // The listener receives the position captured at bind time, not the item itself.
        holder.rllSubCat?.setOnClickListener {
            listener.onItemClick(position)
        }

    }

    /*--> Pagination start*/
    fun add(r: SubCategory) {
        subCatList?.add(r)
        // Notifies the last index after appending: adding to a list of 4 reports an insertion at
        // index 4.
        notifyItemInserted(subCatList?.size!! - 1)
    }

    /**
     * A null input is ignored. Otherwise each item goes through add, which gives one insert
     * notification per item.
     */
    fun addAll(categoryResponseList: List<SubCategory>?) {
        if (categoryResponseList != null) {
            for (currWV in categoryResponseList) {
                add(currWV)
            }
        }
    }

    fun remove(r: SubCategory?) {
        // Finds the first equal item with equals. A missing item gives -1, and then nothing
        // changes.
        val position = subCatList?.indexOf(r) ?: -1
        if (position > -1) {
            subCatList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Removes row 0 one at a time and sends one removal notification per row, unlike
        // clearAll's single full refresh.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        subCatList?.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        add(SubCategory())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = subCatList!!.size - 1
        val result = getItem(position)
        // Only a last row with a null id is treated as the footer. A real item in that position is
        // kept.
        if (subCatList!![position].id == null && result != null) {
            subCatList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): SubCategory? {
        return subCatList?.get(position)
    }
    /*--> Pagination code end*/
}
