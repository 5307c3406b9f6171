/*
 * Shows a paginated list of past orders in a RecyclerView, mixing order rows with a loading-footer
 * row that is told apart only by each item's type string. getItemViewType maps that string to a
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in order
 * rows only, so footer rows show their layout as inflated. The caller's list is held directly and
 * changed through the add, remove, clear and footer methods, each of which sends the matching
 * notify call so the view stays in step. Each status picks a colour from orderColorModel and a
 * Track or Reorder label, and row clicks report the holder's current position to the two
 * listeners.
 */
package com.seltevex.order.feature.shared.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.OnTrackOrReorderClick
import com.seltevex.order.feature.shared.model.OrderColorReArranged
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponseObj
import com.seltevex.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.seltevex.order.feature.shared.viewholder.OrderHistoryVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.DateFormatterUtils
import com.seltevex.order.utils.util.GlobalUtils

import java.util.Locale

/**
 * The list is kept as passed, so the caller and the adapter share one list. Changing it from
 * outside without a notify call leaves the RecyclerView out of step.
 */
class OrderHistoryAdapter(
    var context: Context,
    var orderHistoryList: MutableList<OrderHistoryResponseObj>,
    var listener: OnItemClick,
    var trackOrReorderListener: OnTrackOrReorderClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Placed before every total through the nrs_amount string. Set it before rows are bound,
     * because rows already on screen keep the old value until they are bound again.
     */
    var currency: String? = "NRs"
    /**
     * Holds one colour string per status. A null colour leaves that status's text colour and
     * background tint as they were.
     */
    var orderColorModel = OrderColorReArranged()

    companion object {
        // Only the fact that these two values differ matters, since view types are compared only
        // with each other.
        const val ORDER_HISTORY = 1023
        const val LOADING = 1002
    }

    /**
     * Set true by addLoadingFooter and set false by removeLoadingFooter, clear and clearAll.
     */
    private var isLoadingAdded = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than ORDER_HISTORY gets the pagination holder, so an item with an
        // unknown type string is shown as a loading row.
        return when (viewType) {
            ORDER_HISTORY -> {
                OrderHistoryVH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_order_history, parent, false)
                )
            }
            else -> {
                OrderHistoryPaginationVH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_order_history_pagination, parent, false)
                )
            }
        }
    }

    override fun getItemCount() = orderHistoryList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holders: RecyclerView.ViewHolder, position: Int) {
        // There is no LOADING branch, so footer rows get no binding.
        when (getItemViewType(position)) {
            ORDER_HISTORY -> {
                val orderHistoryResponseObj: OrderHistoryResponseObj = orderHistoryList[position]
                // The cast holds because onCreateViewHolder creates an OrderHistoryVH for this
                // same view type.
                val holder = holders as OrderHistoryVH
                holder.txvOrderDate?.text = DateFormatterUtils.formatDate(orderHistoryResponseObj.orderDate)
                holder.txvOrderId?.text = context.getString(R.string.order_number, orderHistoryResponseObj.orderNumber)
                // A null total is shown as 0.
                holder.txvOrderTotal?.text = context.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(orderHistoryResponseObj.total ?: 0.0)
                )
                // Holders are recycled, so the icon must also be hidden explicitly when pickUp is
                // false or null. Otherwise it would stay visible from an earlier pickup row.
                if (orderHistoryResponseObj.pickUp == true) {
                    holder.imvPickupOrDelivery?.viewVisible()
                } else {
                    holder.imvPickupOrDelivery?.viewGone()
                }
                holder.txvOrderStatus?.text = orderHistoryResponseObj.status
                holder.txvOrderItemCount?.text = context.getString(R.string.items_in_cart, orderHistoryResponseObj.orderProductCount)
                // A null status is passed as an empty string, so the row is still styled by
                // whichever branch of setStatusBgColors matches.
                setStatusBgColors(orderHistoryResponseObj.status ?: "", holder)
                // Listeners are set again on every bind. The position is read when the click
                // happens, so it reflects rows inserted or removed since binding. It can be
                // RecyclerView.NO_POSITION if the row was removed in the meantime.
                holder.rllOrderHistory?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener.onItemClick(holder.adapterPosition)
                    }
                })
                holder.txvReorderOrTrack?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The label that setStatusBgColors put on the button is passed along, so
                        // the receiver tells Track from Reorder by this text.
                        trackOrReorderListener.onTrackOrReorderClick(holder.adapterPosition, holder.txvReorderOrTrack?.text.toString())
                    }
                })
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The position must be within the list. The match is exact and case-sensitive:
        // "OrderHistory" would be treated as LOADING.
        when (orderHistoryList[position].type) {
            "orderHistory" -> return ORDER_HISTORY
            else -> return LOADING
        }
    }

    // Pagination methods
    fun add(r: OrderHistoryResponseObj) {
        orderHistoryList.add(r)
        // The new item is always last, so its index is size - 1 after the append.
        notifyItemInserted(orderHistoryList.size - 1)
    }

    /**
     * A null list is ignored. Items are appended one by one, each with its own insert
     * notification.
     */
    fun addAll(categoryResponseList: List<OrderHistoryResponseObj>?) {
        if (categoryResponseList != null) {
            for (res in categoryResponseList) {
                add(res)
            }
        }
    }

    fun remove(r: OrderHistoryResponseObj?) {
        // indexOf uses equals and finds the first match. A null or absent item gives -1, and
        // nothing happens.
        val position: Int = orderHistoryList.indexOf(r)
        if (position > -1) {
            orderHistoryList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Removes items from the front one at a time, sending one removal notification per item.
        // For example, three rows give three notifyItemRemoved(0) calls.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        orderHistoryList.clear()
        // Empties the list in one step and redraws the whole view, instead of sending one
        // notification per row as clear does.
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    fun addLoadingFooter() {
        isLoadingAdded = true
        // The placeholder's type "loading" does not match "orderHistory", so getItemViewType
        // returns LOADING for it.
        add(OrderHistoryResponseObj(type = "loading"))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Only the last item is checked, and it is removed only if its type is exactly "loading".
        // Order rows at the end are never touched.
        val position = orderHistoryList.size - 1
        val result: OrderHistoryResponseObj? = getItem(position)
        if (orderHistoryList.get(position).type == "loading" && result != null) {
            orderHistoryList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): OrderHistoryResponseObj? {
        return orderHistoryList.get(position)
    }

    /**
     * Any status containing "cancel" in any case, such as "Cancelled by store", is matched first
     * and gets Reorder with cancelledColor. Other statuses must equal a localized resource string
     * after lowercasing. Unmatched ones fall to the else branch and get Reorder with
     * returnedColor.
     */
    private fun setStatusBgColors(status: String, holder: OrderHistoryVH) {
        if(status.lowercase(Locale.getDefault()).contains("cancel")){
            setTrackOrReorderText(holder, context.getString(R.string.reorder))
            setStatusBgDrawable(holder)
            setStatusBgTint(holder, orderColorModel.cancelledColor)
            setTextColor(holder, orderColorModel.cancelledColor)
        }else {
            // The cases are resource strings, so which status matches depends on the current
            // locale's string resources. Lowercasing also uses the default locale.
            when (status.lowercase(Locale.getDefault())) {
                context.getString(R.string.pending_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.track_order))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.pendingColor)
                    setTextColor(holder, orderColorModel.pendingColor)
                }

                context.getString(R.string.placed_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.track_order))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.placedColor)
                    setTextColor(holder, orderColorModel.placedColor)
                }

                context.getString(R.string.processing_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.track_order))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.processingColor)
                    setTextColor(holder, orderColorModel.processingColor)
                }

                context.getString(R.string.ready_for_delivery_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.track_order))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.readyForDeliveryColor)
                    setTextColor(holder, orderColorModel.readyForDeliveryColor)
                }

                context.getString(R.string.canceled_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.reorder))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.cancelledColor)
                    setTextColor(holder, orderColorModel.cancelledColor)
                }

                context.getString(R.string.delivering_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.track_order))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.deliveringColor)
                    setTextColor(holder, orderColorModel.deliveringColor)
                }

                context.getString(R.string.delivered_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.reorder))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.deliveredColor)
                    setTextColor(holder, orderColorModel.deliveredColor)
                }

                context.getString(R.string.returned_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.reorder))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.returnedColor)
                    setTextColor(holder, orderColorModel.returnedColor)
                }

                context.getString(R.string.ready_for_pickup_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.reorder))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.readyForPickUpColor)
                    setTextColor(holder, orderColorModel.readyForPickUpColor)
                }

                context.getString(R.string.picked_up_lowercase) -> {
                    setTrackOrReorderText(holder, context.getString(R.string.reorder))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.pickedUpColor)
                    setTextColor(holder, orderColorModel.pickedUpColor)
                }

                else -> {
                    setTrackOrReorderText(holder, context.getString(R.string.reorder))
                    setStatusBgDrawable(holder)
                    setStatusBgTint(holder, orderColorModel.returnedColor)
                    setTextColor(holder, orderColorModel.returnedColor)
                }
            }

        }
    }

    private fun setTextColor(holder: OrderHistoryVH, color: String?) {
        // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB"; a
        // status with no configured colour keeps the current text colour.
        color ?: return
        holder.txvOrderStatus?.setTextColor(Color.parseColor(color))
    }

    private fun setTrackOrReorderText(holder: OrderHistoryVH, text: String) {
        holder.txvReorderOrTrack?.text = text
    }

    private fun setStatusBgTint(holder: OrderHistoryVH, color: String?) {
        // For example "#FF5722" becomes "#1AFF5722": the same colour at roughly 10% alpha for the
        // background. A status with no configured colour gets no tint.
        color ?: return
        val tintColor = add10percentOpacityToColor(color)
        // If the status view has no background, no tint is applied. SRC_ATOP tints only the
        // drawable's painted area, keeping its shape.
        holder.txvOrderStatus?.background?.let { background ->
            background.setColorFilter(Color.parseColor(tintColor), PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun setStatusBgDrawable(holder: OrderHistoryVH) {
        // The drawable is set before setStatusBgTint, so the tint goes onto the drawable assigned
        // on this bind, not one left behind by a recycled row.
        holder.txvOrderStatus?.background = context.getDrawable(R.drawable.order_status_bg)
    }

    // Prefixes the colour with a 0x1A (10%) alpha channel
    private fun add10percentOpacityToColor(color: String?): String {
        // substringAfter returns the whole string when there is no "#", so "FF5722" also gives
        // "#1AFF5722".
        return "#1A" + color?.substringAfter("#")
    }
}
