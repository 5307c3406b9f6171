package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R

/**
 * Holds one promo code row: code, description, expiry line and the radio image that shows the
 * selection.
 */
class AvailablePromoCodeVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each view is null if the layout has no such id, so callers use safe calls.
     */
    var rllAvailablePromoCode: RelativeLayout? = view.findViewById(R.id.rllAvailablePromoCode)
    var txvPromoCodeName: TextView? = view.findViewById(R.id.txvPromoCodeName)
    var txvPromoCodeDesc: TextView? = view.findViewById(R.id.txvPromoCodeDesc)
    var txvExpiresIn: TextView? = view.findViewById(R.id.txvExpiresIn)
    var imvSelectPromoCode: ImageView? = view.findViewById(R.id.imvSelectPromoCode)
}
