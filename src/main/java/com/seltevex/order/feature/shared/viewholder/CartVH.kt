package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.seltevex.order.R

/**
 * Holds one cart line: the swipe row with its delete action behind it, the product image and
 * texts, and the minus/quantity/plus controls.
 */
class CartVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * frlDelete sits behind this swipe layout and is reached by swiping the row open.
     */
    var swlCartProduct: SwipeRevealLayout? = view.findViewById(R.id.swlCartProduct)
    var frlDelete: FrameLayout? = view.findViewById(R.id.frlDelete)
    var imvCartItemImage: ImageView? = view.findViewById(R.id.imvCartItemImage)
    var txvCartItemName: TextView? = view.findViewById(R.id.txvCartItemName)
    var txvSku: TextView? = view.findViewById(R.id.txvSku)
    var txvCartItemRate: TextView? = view.findViewById(R.id.txvCartItemRate)
    var txvCartItemTotal: TextView? = view.findViewById(R.id.txvCartItemTotal)
    var imvMinus: ImageView? = view.findViewById(R.id.imvMinus)
    var imvPlus: ImageView? = view.findViewById(R.id.imvPlus)
    var prbDeleteFromCart: ProgressBar? = view.findViewById(R.id.prbDeleteFromCart)
    /**
     * An editable field despite its name: the user can type a quantity and confirm it with done.
     */
    var txvCartQuantity: EditText? = view.findViewById(R.id.txvCartQuantity)
}
