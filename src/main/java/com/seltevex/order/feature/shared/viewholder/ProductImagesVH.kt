/*
 * Caches one row's image, its outline image and their container layout, each found by id once at
 * construction, so recycled rows skip repeated lookups.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class ProductImagesVH (view: View) : RecyclerView.ViewHolder(view) {
    var imvProductImage: ImageView? = view.findViewById(R.id.imvProductImage)
    var rllProdImage: RelativeLayout? = view.findViewById(R.id.rllProdImage)
    var imvProductImageOutline: ImageView? = view.findViewById(R.id.imvProductImageOutline)
}
