/*
 * Binds a list of promo codes into selectable rows. Each row shows the code, an optional
 * description, an optional formatted expiry and a radio-style image. Taps on the row or the image
 * report the row position to OnItemClick. The adapter never changes a code's isSelected itself, so
 * the radio image changes only when the caller updates the list and the row is bound again.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.viewholder.AvailablePromoCodeVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.DateFormatterUtils

class AvailablePromoCodeAdapter(var context: Context, var availablePromoCodeList: List<AvailablePromoCode>, var listener: OnItemClick) : RecyclerView.Adapter<AvailablePromoCodeVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailablePromoCodeVH {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_available_promo_code, parent, false)
        return AvailablePromoCodeVH(v)
    }


    override fun getItemCount(): Int {
        return availablePromoCodeList.size
    }

    override fun onBindViewHolder(holder: AvailablePromoCodeVH, position: Int) {
        val availablePromoCode = availablePromoCodeList[position]
        holder.txvPromoCodeName?.text = availablePromoCode.code

        // Both branches set visibility because recycled holders keep the state of the row shown
        // before.
        if (availablePromoCode.description != null) {
            holder.txvPromoCodeDesc?.text = availablePromoCode.description
            holder.txvPromoCodeDesc?.viewVisible()
        } else {
            holder.txvPromoCodeDesc?.viewGone()
        }

        // The text is shown only when expiryDate.date is present. DateFormatterUtils formats it,
        // and it fills the expires_in string.
        if (availablePromoCode?.expiryDate?.date != null) {
            holder.txvExpiresIn?.viewVisible()
            holder.txvExpiresIn?.text = context?.getString(R.string.expires_in, DateFormatterUtils.formatDatePromoCode(availablePromoCode?.expiryDate?.date))

        } else {
            holder.txvExpiresIn?.viewGone()
        }

        // Only an explicit true counts as selected; false and null both show the unchecked image.
        if (availablePromoCode.isSelected == true) {
            holder.imvSelectPromoCode?.background = context.resources?.getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            holder.imvSelectPromoCode?.background = context.resources?.getDrawable(R.drawable.ic_radiobtn_uncheck)

        }



        // holder.adapterPosition is read at click time, so the reported position follows later
        // inserts or removals.
        holder.rllAvailablePromoCode?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                handleClick(holder.adapterPosition)
            }
        })
        holder.imvSelectPromoCode?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                handleClick(holder.adapterPosition)
            }
        })
    }

    /**
     * The only route from either click listener to OnItemClick.
     */
    private fun handleClick(position: Int) {

        listener.onItemClick(position)
    }

}
