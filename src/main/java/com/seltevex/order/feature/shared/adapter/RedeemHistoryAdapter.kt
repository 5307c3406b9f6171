/*
 * Shows a paged list of redeem history records in a RecyclerView, using two row kinds chosen by
 * each record's type: full history rows and a loading footer row. The mutable list passed in is
 * the single source for positions, counts and view types, and add, remove and the clear methods
 * pair each list edit with its matching notify call. Binding a history row fills in the text and
 * image, then styles the status label through setStatusBgColors. That method looks up a hex color
 * in orderColorModel by the lowercased status, then applies it at full strength to the text and
 * faded to the background.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.OrderColorReArranged
import com.seltevex.order.feature.shared.model.response.RedeemHistory
import com.seltevex.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.seltevex.order.feature.shared.viewholder.RedeemHistoryVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.util.DateFormatterUtils
import com.squareup.picasso.Picasso
import java.util.Locale
import com.seltevex.order.utils.constants.CategoryConstants

class RedeemHistoryAdapter(
    var context: Context,
    var redeemHistoryList: MutableList<RedeemHistory>

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLoadingAdded = false
    /**
     * Hex color strings per order status, read on each bind; replacing this model only affects
     * rows bound afterwards.
     */
    var orderColorModel: OrderColorReArranged = OrderColorReArranged()


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // The view type comes from getItemViewType, so every type other than the history section,
        // the loading section included, gets the pagination layout.
        return when (viewType) {
            // redeem history row
            CategoryConstants.redeemHistorySection -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view: View = layoutInflater.inflate(R.layout.adapter_redeem_history, parent, false)
                RedeemHistoryVH(view)
            }

            else -> {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view: View = layoutInflater.inflate(R.layout.adapter_order_history_pagination, parent, false)
                OrderHistoryPaginationVH(view)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is recomputed from the record at this position, which matches the kind of
        // holder created for it.
        when (getItemViewType(position)) {

            CategoryConstants.redeemHistorySection -> {
                val historyVH = holder as RedeemHistoryVH

                showDetailsInView(redeemHistoryList[position], historyVH)
            }
            else -> {
                // The footer reuses the order pagination layout, so the parts of that layout meant
                // for order rows are hidden here.
                val orderVH = holder as? OrderHistoryPaginationVH
                orderVH?.vwGreyOrder?.viewGone()
                orderVH?.txvReorderOrTrack?.viewGone()
                orderVH?.txvOrderItemNames?.viewGone()
                orderVH?.txvOrderItemCount?.viewGone()
            }

        }
    }

    override fun getItemCount(): Int {
        return redeemHistoryList.size
    }


    override fun getItemViewType(position: Int): Int {
        // Only records whose type equals the history constant become history rows; every other
        // type gets the loading section.
        return when (redeemHistoryList[position].type) {

            CategoryConstants.redeemHistory -> CategoryConstants.redeemHistorySection
            else -> CategoryConstants.loadingSection
        }
    }

    private fun showDetailsInView(
        orderHistory: RedeemHistory,
        redeemHistoryVH: RedeemHistoryVH
    ) {

        redeemHistoryVH.txvRedeemTitle?.text = orderHistory.productTitle
        // The raw requested date is turned into display text by DateFormatterUtils before it is
        // shown.
        redeemHistoryVH.txvOrderDate?.text = DateFormatterUtils.formatDate(orderHistory.requestedDate)
        // The points value becomes the format argument of the points_only string resource.
        redeemHistoryVH.txvPoints?.text = context.getString(R.string.points_only, orderHistory.redeemPoint)
        redeemHistoryVH.txvOrderStatus?.text = orderHistory.stauts
        Picasso.get().load(orderHistory.image).into(redeemHistoryVH.imProductImage)


        // Status colors are applied last and on every bind, so a recycled row never keeps the
        // colors of the status it showed before.
        setStatusBgColors(orderHistory.stauts, redeemHistoryVH)
    }

    private fun setStatusBgColors(stauts: String?, holder: RedeemHistoryVH) {
        // Lowercasing with the default locale lets a status match the lowercase string resources
        // whatever its case; a null status matches no branch.
        var formattedStatus = stauts?.lowercase(Locale.getDefault())

        when (formattedStatus) {
            context.getString(R.string.pending_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.pendingColor)
                setTextColor(holder, orderColorModel.pendingColor)
            }

            context.getString(R.string.placed_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.placedColor)
                setTextColor(holder, orderColorModel.placedColor)
            }

            context.getString(R.string.processing_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.processingColor)
                setTextColor(holder, orderColorModel.processingColor)
            }

            context.getString(R.string.ready_for_delivery_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.readyForDeliveryColor)
                setTextColor(holder, orderColorModel.readyForDeliveryColor)
            }

            context.getString(R.string.canceled_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.cancelledColor)
                setTextColor(holder, orderColorModel.cancelledColor)
            }

            context.getString(R.string.delivering_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.deliveringColor)
                setTextColor(holder, orderColorModel.deliveringColor)
            }

            context.getString(R.string.delivered_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.deliveredColor)
                setTextColor(holder, orderColorModel.deliveredColor)
            }

            context.getString(R.string.returned_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.returnedColor)
                setTextColor(holder, orderColorModel.returnedColor)
            }

            context.getString(R.string.ready_for_pickup_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.readyForPickUpColor)
                setTextColor(holder, orderColorModel.readyForPickUpColor)
            }

            context.getString(R.string.picked_up_lowercase) -> {
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.pickedUpColor)
                setTextColor(holder, orderColorModel.pickedUpColor)
            }

            else -> {
                // Any status not listed above, null included, is styled with the returned color.
                setStatusBgDrawable(holder)
                setStatusBgTint(holder, orderColorModel.returnedColor)
                setTextColor(holder, orderColorModel.returnedColor)
            }

        }

    }

    /**
     * A drawable is loaded from resources on each call and set before the tint, because
     * setStatusBgTint filters whatever background the label holds at that moment.
     */
    private fun setStatusBgDrawable(holder: RedeemHistoryVH) {
        holder.txvOrderStatus?.background = context.getDrawable(R.drawable.order_status_bg)
    }

    private fun setTextColor(holder: RedeemHistoryVH, color: String?) {
        holder.txvOrderStatus?.setTextColor(Color.parseColor(color))
    }

    /**
     * The background gets the faded variant while the text gets the full color, e.g. text #FF5722
     * over a #1AFF5722 background.
     */
    private fun setStatusBgTint(holder: RedeemHistoryVH, color: String?) {
        val tintColor: String = add10percentOpacityToColor(color)
        holder.txvOrderStatus?.background?.setColorFilter(Color.parseColor(tintColor), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Prefixes the alpha byte 1A (26 of 255, about 10% opacity) to the RGB digits, giving an
     * #AARRGGBB string for Color.parseColor; the leading # is optional in the input, so "FF5722"
     * and "#FF5722" both give "#1AFF5722".
     */
    private fun add10percentOpacityToColor(color: String?): String {
        val spiltColor = color?.substringAfter("#")
        return "#1A$spiltColor"
    }


    /**
     * Appends at the end and notifies only that position, so existing rows keep their state.
     */
    fun add(r: RedeemHistory) {
        redeemHistoryList.add(r)
        notifyItemInserted(redeemHistoryList.size - 1)
    }

    /**
     * A null list does nothing; items are added one at a time, each with its own insert
     * notification.
     */
    fun addAll(categoryResponseList: MutableList<RedeemHistory>?) {
        categoryResponseList?.forEach {
            add(it)
        }

    }

    /**
     * Removes only the first record equal to r; if none matches, neither the list nor the view
     * changes.
     */
    fun remove(r: RedeemHistory?) {
        val position: Int = redeemHistoryList.indexOf(r)
        if (position > -1) {
            redeemHistoryList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Removes rows from the front until the list is empty, sending one removal notification
        // per row; clearAll empties the list in one step with a full refresh instead.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false;
        redeemHistoryList.clear();
        notifyDataSetChanged();
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        add(RedeemHistory("loading"))
    }

    /**
     * The last row is dropped only if its type is "loading", so calling this when no footer is
     * present leaves the last real record in place.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position: Int = redeemHistoryList.size - 1
        val item = getItem(position)
        if (redeemHistoryList[position].type == "loading" && item != null) {
            redeemHistoryList.removeAt(position)
            notifyItemRemoved(position)


        }
    }

    /**
     * Returns the record at that index directly, so the position must be in range.
     */
    fun getItem(position: Int): RedeemHistory? {
        return redeemHistoryList[position]
    }

}
