/*
 * Caches the name and points text views plus three decorative views of a user group row; each is
 * found once and is null if absent from the layout.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.BoldTextView
import com.seltevex.order.utils.util.customviews.MediumTextView

class RedeemUserGroupVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvUserGroupName: TextView? = view.findViewById<BoldTextView>(R.id.txvUserGroupName)
    var txvUserGroupPts: TextView? = view.findViewById<MediumTextView>(R.id.txvUserGroupPts)
    var vwGradientBg: View? = view.findViewById<View>(R.id.vwGradientBg)
    /**
     * These are requested as ImageView and RelativeLayout but stored as View, so only generic View
     * members are reachable without a cast.
     */
    var vwCircle: View? = view.findViewById<ImageView>(R.id.vwCircle)
    var rllCrystalTintLayer: View? = view.findViewById<RelativeLayout>(R.id.rllCrystalTintLayer)
}
