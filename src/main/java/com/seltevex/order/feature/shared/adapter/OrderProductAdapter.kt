/*
 * Lists the products of one order in a RecyclerView with a single row layout, filling in the name,
 * quantity and price of each entry in the supplied list.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.OrderProduct
import com.seltevex.order.feature.shared.viewholder.OrderProductVH
import com.seltevex.order.utils.util.GlobalUtils

class OrderProductAdapter(
    var context: Context,
    var orderProductList: MutableList<OrderProduct>,
) : RecyclerView.Adapter<OrderProductVH>() {

    /**
     * Placed before each price through the nrs_amount string. Set it before rows are bound.
     */
    var currency: String? = "NRs"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderProductVH {
        val holderView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_detail_item, parent, false)
        return OrderProductVH(holderView)
    }

    override fun getItemCount() = orderProductList.size

    override fun onBindViewHolder(holder: OrderProductVH, position: Int) {
        val data = orderProductList[position]
        holder.txvOrderItemName?.text = data.productName
        // A new quantity of zero falls back to the originally ordered quantity
        val qty = if ((data.newQuantity ?: 0) != 0) data.newQuantity ?: 0 else data.quantity ?: 0
        holder.orderItemQuantity?.text = context.getString(R.string.quantity_in_order, qty.toString())
        // A null price is shown as 0.
        holder.txvOrderItemPrice?.text = context.getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(data.price ?: 0.0))
    }
}
