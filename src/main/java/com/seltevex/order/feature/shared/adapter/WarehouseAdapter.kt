/*
 * Binds a list of Warehouse items to rows that show the title and a radio-style icon for
 * isSelected, with each row's enabled state taken from enableRllWarehouse. A tap disables that row
 * and reports its position to OnItemClick. The caller then calls enableWarehouse or
 * disableWarehouse, which change the shared items in place and redraw the rows.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.seltevex.order.feature.shared.viewholder.WarehouseVH

class WarehouseAdapter(var context: Context?,var warehouseList : List<Warehouse>  , var listener : OnItemClick) : RecyclerView.Adapter<WarehouseVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarehouseVH {
        val inflater = LayoutInflater.from(parent.context)
        val warehouseView = inflater.inflate(R.layout.adapter_warehouse, parent, false)
        return WarehouseVH(warehouseView)
    }
    override fun getItemCount(): Int {
        return warehouseList.size;
    }

    override fun onBindViewHolder(holder: WarehouseVH, position: Int) {
        val warehouse = warehouseList.get(position);
        val isSelected = warehouse.isSelected
        val enableRllWarehouse = warehouse.enableRllWarehouse
        if(isSelected){
            holder.imvSelectedWarehouse?.background = context?.getDrawable(R.drawable.ic_radiobtn_check)
        }else{
            holder.imvSelectedWarehouse?.background = context?.getDrawable(R.drawable.ic_radiobtn_uncheck)
        }
        holder.rllWarehouse?.isEnabled = enableRllWarehouse
        holder.txvWarehouseName?.text = warehouse.title

        // Disable the row until the click has been handled
        holder.rllWarehouse?.setOnClickListener {
            holder.rllWarehouse?.isEnabled = false
            // adapterPosition is read when the tap happens rather than taken from the bind-time
            // position, so it stays right after items shift.
            listener.onItemClick(holder.adapterPosition)
        }


    }
    /**
     * Sets the flag on every item, not just one, and then rebinds every row.
     */
    public fun enableWarehouse(position: Int){
        for (warehouse in warehouseList){
            warehouse.enableRllWarehouse = true
        }
        notifyDataSetChanged()
    }
    public fun disableWarehouse(position: Int){
        // get throws IndexOutOfBoundsException when position is outside the list. Only that one
        // row is rebound.
        warehouseList.get(position).enableRllWarehouse = false
        notifyItemChanged(position)
    }

}
