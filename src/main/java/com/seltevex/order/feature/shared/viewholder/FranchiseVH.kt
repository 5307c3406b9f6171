/*
 * Caches two layouts of a franchise row and its root view.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

class FranchiseVH(view: View) : RecyclerView.ViewHolder(view) {
    var btnBecomeFranchise: RelativeLayout? = view.findViewById(R.id.btnBecomeFranchise)
    /**
     * Typed as a RelativeLayout despite its prefix, so callers get layout members, not ImageView
     * ones.
     */
    var imvFranchiseBg: RelativeLayout? = view.findViewById(R.id.imvFranchiseBg)
    var view:View = view
}
