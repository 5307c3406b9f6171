/*
 * Shows product image thumbnails in a RecyclerView and draws each one as highlighted or plain
 * according to its Images.isSelected flag. Selection lives in the Images objects, so a caller
 * changes the flags and has rows rebound to move the highlight. Taps on an image pass its adapter
 * position to OnImageClicked.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnImageClicked
import com.seltevex.order.feature.shared.model.response.Images
import com.seltevex.order.feature.shared.viewholder.ProductImagesVH
import com.squareup.picasso.Picasso

class ProductImagesAdapter(
    var contextt: Context?,
    var productImageList:List<Images>,
    var listener: OnImageClicked
):RecyclerView.Adapter<ProductImagesVH>() {

    val placeHolderImage="https://dev.api.example/storage/placeholder/placeholder-app.jpg"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImagesVH {
        val view= LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_product_images,parent,false
                )
        return ProductImagesVH(view)
    }

    override fun getItemCount(): Int {
     return productImageList.size
    }

    override fun onBindViewHolder(holder: ProductImagesVH, position: Int) {
        val productImgData=productImageList[position]
        var imageSelected=productImgData.isSelected
        // Starting a new Picasso load into the same ImageView replaces any load still pending from
        // the row's previous binding.
        Picasso.get().load(productImgData.imageName).into(holder.imvProductImage)

        // A null isSelected is treated as unselected. Both branches set all three backgrounds so
        // recycled holders never keep another image's highlight, and if contextt is null every
        // background becomes null.
        if(imageSelected==true){

                holder.rllProdImage?.background=contextt?.getDrawable(R.drawable.product_image_bg)
                holder.imvProductImage?.background=contextt?.getDrawable(R.drawable.product_image_bg)
            holder.imvProductImageOutline?.background=contextt?.getDrawable(R.drawable.product_image_bg)



        }
        else{
            holder.rllProdImage?.background=contextt?.getDrawable(R.drawable.corner_radius_five_wo_bg)
            holder.imvProductImage?.background=contextt?.getDrawable(R.drawable.corner_radius_five_wo_bg)
            holder.imvProductImageOutline?.background=contextt?.getDrawable(R.drawable.corner_radius_five_wo_bg)

        }
        // This clips the image to the outline of its background drawable, so the picture follows
        // the drawable's rounded shape instead of overflowing its corners.
        holder.imvProductImage?.clipToOutline=true


        holder.imvProductImage?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
              // The adapter position is taken when the tap happens, so it reflects any moves since
              // binding; it can be -1 (NO_POSITION) during removal.
              listener.onImageClicked(holder.adapterPosition)
            }

        })
    }
}
