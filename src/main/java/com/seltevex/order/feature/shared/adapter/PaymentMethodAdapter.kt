/*
 * Binds each PaymentMethod in paymentMethodList to a RecyclerView row showing its title, an
 * optional icon loaded by Picasso and a tick when it is the default. Taps report the row's adapter
 * position to the OnItemClick listener, which looks the entry up in the same list.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.feature.shared.viewholder.PaymentMethodVH
import com.squareup.picasso.Picasso

class PaymentMethodAdapter(
    var context: Context,
    var paymentMethodList: List<PaymentMethod>,
    var listener: OnItemClick
                           ):RecyclerView.Adapter<PaymentMethodVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodVH {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_payment_method,parent,false)
        return PaymentMethodVH(view)
    }

    override fun getItemCount(): Int {
       return paymentMethodList.size
    }

    override fun onBindViewHolder(holder: PaymentMethodVH, position: Int) {
        val paymentMethodData=paymentMethodList[position]
        holder.txvPaymentMethodName?.text=paymentMethodData.title
        // With no icon, any pending Picasso load on this recycled ImageView is cancelled and the
        // image is cleared, so the row cannot show an earlier method's icon.
        paymentMethodData.icon?.let { Picasso.get().load(it).into(holder.imvPaymentMethodImage) }
            ?: holder.imvPaymentMethodImage?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(null) }
        // A null _default counts as not default, and the white branch replaces a tick left over
        // from a recycled row.
        if(paymentMethodData._default==true){
            holder.imvPaymentMethodSelect?.background=context.resources.getDrawable(R.drawable.ic_green_tick)

        }else{
            holder.imvPaymentMethodSelect?.background=context.resources.getDrawable(R.color.white)

        }
        holder.rllPaymentMethod?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The position is read at click time, not at bind time, so it still matches after
                // items move; it is -1 (NO_POSITION) while the holder is being removed.
                listener.onItemClick(holder.adapterPosition)
            }

        })
    }
}
