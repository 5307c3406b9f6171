/*
 * Shows a list of outlets, each with its title and a tick background when isSelected is true, and
 * reports row taps to the OnItemClick listener by position. The adapter never changes isSelected,
 * so the tick only moves after the list data changes and the rows are bound again.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.Outlet
import com.seltevex.order.feature.shared.viewholder.OutletsVH

class OutletsAdapter(var context: Context, var outletsList: List<Outlet>, var listener: OnItemClick ) :
    RecyclerView.Adapter<OutletsVH>() {

    override fun getItemCount() = outletsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutletsVH {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_outlet, parent, false)
        return OutletsVH(view)
    }

    override fun onBindViewHolder(holder: OutletsVH, position: Int) {

        val outlet = outletsList[position]
        holder.txvOutletName?.text = outlet.title

        // A null isSelected counts as not selected. The white colour resource replaces a tick that
        // a recycled row may still carry.
        if(outlet.isSelected == true) {
            holder.imvOutletSelect?.background = context.resources.getDrawable(R.drawable.ic_green_tick)
        }
        else {
            holder.imvOutletSelect?.background = context.resources.getDrawable(R.color.white)
        }

        holder.rllOutlet?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // adapterPosition is read at click time, so it reflects the row's current place
                // after moves. It can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                listener.onItemClick(holder.adapterPosition);
            }
        })
    }
}
