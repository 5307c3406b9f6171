/*
 * Caches one row's name text, image, selection image and container layout, each found by id once
 * when the holder is created; a missing id leaves its field null.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.RegularTextView

class PaymentMethodVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Typed as the wider TextView, which hides any RegularTextView-specific members from callers.
     */
    var txvPaymentMethodName: TextView? = view.findViewById<RegularTextView>(R.id.txvPaymentMethodName)
    var imvPaymentMethodImage: ImageView? = view.findViewById(R.id.imvPaymentMethodImage)
    var imvPaymentMethodSelect: ImageView? = view.findViewById(R.id.imvPaymentMethodSelect)
    var rllPaymentMethod: RelativeLayout? = view.findViewById(R.id.rllPaymentMethod)
}
