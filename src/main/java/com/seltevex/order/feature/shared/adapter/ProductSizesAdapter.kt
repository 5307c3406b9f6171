/*
 * Lists the size strings of UnitPrice entries as tappable chips in a RecyclerView. Each entry's
 * isSelected flag picks a filled background with white text or a plain bordered background with
 * grey text. Taps pass the chip's adapter position to the OnItemClick listener, and the caller
 * updates the flags and rebinds.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.ProductSizesVH

class ProductSizesAdapter(
    var context:Context?,
    var productSizeList:List<UnitPrice>,
    var listener: OnItemClick

):RecyclerView.Adapter<ProductSizesVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductSizesVH {
        val view= LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_product_size_or_qnty,parent,false)
        return ProductSizesVH(view)
    }

    override fun getItemCount(): Int {
        return productSizeList.size
    }

    override fun onBindViewHolder(holder: ProductSizesVH, position: Int) {
        val productSizeData=productSizeList!![position]
        var sizeSelected=productSizeData!!.isSelected
        holder.txvSize?.text=productSizeData.size

        // A null isSelected counts as unselected. Each branch sets both background and text colour
        // so recycled chips reset fully. With a null context the background becomes null and the
        // text colour is left unchanged.
        if(sizeSelected==true) {
            holder.txvSize?.background = context?.resources?.getDrawable(R.drawable.corner_radius_category)
            context?.resources?.getColor(R.color.white)?.let { holder.txvSize?.setTextColor(it) }
        }
        else{
            context?.resources?.getColor(R.color.colorGreyWarehouse)?.let { holder.txvSize?.setTextColor(it) }
            holder.txvSize?.background= context?.getDrawable(R.drawable.cornered_radius_bg)

        }

        holder.txvSize?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Position is read at click time, so it can be -1 (NO_POSITION) if the chip is
                // being removed.
                listener.onItemClick(holder.adapterPosition)
            }

        })
    }
}
