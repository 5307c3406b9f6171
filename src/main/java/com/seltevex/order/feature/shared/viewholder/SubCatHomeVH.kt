/*
 * Caches the image, name text and container of a subcategory row for an adapter to bind. The image
 * field reads the imvCatHome id, not an id matching its own name. Nullable casts give null when an
 * id is absent.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class SubCatHomeVH(var view: View) : RecyclerView.ViewHolder(view) {
       var imvSubCatImage: ImageView? = view.findViewById(R.id.imvCatHome) as ImageView?
       var txvCatName: TextView? = view.findViewById(R.id.txvCatName) as TextView?
       var rllSubCat: RelativeLayout? = view.findViewById(R.id.rllSubCat) as RelativeLayout?
}
