/*
 * Feeds a RecyclerView from one flat list of loyalty history rows. Each row carries a type string
 * that getItemViewType turns into a view type; onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it from the row at the same position. The list is changed in place by
 * add, addAll, remove, clear, clearAll and the loading-footer methods, and each sends its own
 * notify call so the view stays in step with the list. A paging caller appends a "loading" row
 * with addLoadingFooter while a page loads and takes it off with removeLoadingFooter before
 * appending the next page.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.LoyaltyHistoryReArranged
import com.seltevex.order.feature.shared.viewholder.LoyaltyTopVH
import com.seltevex.order.feature.shared.viewholder.LoyaltyVH
import com.seltevex.order.feature.shared.viewholder.NotificationVH
import com.seltevex.order.feature.shared.viewholder.OrderHistoryPaginationVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.DateFormatterUtils

import java.util.Locale
import com.seltevex.order.utils.constants.CategoryConstants

class LoyaltyHistoryAdapter(
        var context: Context,
        var loyaltyList: MutableList<LoyaltyHistoryReArranged>,
        var listener: OnItemClick)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shown in the total-points header row when that row is bound, so it should be set before the
     * header is bound or the header shows "0".
     */
    var totalLoyaltyPts: String = "0"
    private var isLoadingAdded = false


    // View types: 1024 = total points header, 1017 = date header, 1018 = loyalty entry, anything else = loading footer
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            CategoryConstants.loyaltyTotalPtsSection -> {
                val view=LayoutInflater.from(parent.context).inflate(R.layout.adapter_loyalty_points_total_top,parent,false)
                viewHolder= LoyaltyTopVH(view)
            }
            1017 -> {
                val view=LayoutInflater.from(parent.context).inflate(R.layout.adapter_notification_date,parent,false)
                viewHolder=NotificationVH(view)
            }
            1018 -> {
                val view=LayoutInflater.from(parent.context).inflate(R.layout.adapter_loyalty_points,parent,false)
                viewHolder=LoyaltyVH(view)
            }
            else -> {
                val view=LayoutInflater.from(parent.context).inflate(R.layout.adapter_loyalty_pagination,parent,false)
                viewHolder=OrderHistoryPaginationVH(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is worked out again from the row's type string, so it matches the holder
        // onCreateViewHolder built for this position.
        val viewType = getItemViewType(position)
        when (viewType) {
            CategoryConstants.loyaltyTotalPtsSection -> {
                if (totalLoyaltyPts == null) {
                    (holder as LoyaltyTopVH).txvTotalLoyaltyPts?.text = "0"
                } else {
                    (holder as LoyaltyTopVH).txvTotalLoyaltyPts?.text = totalLoyaltyPts
                }
            }
            1018 -> {
                val reArranged = loyaltyList[position]
                with(holder as? LoyaltyVH) {
                    // Order number takes priority; otherwise a point type that lowercases to the
                    // "dining" string shows the bill number instead; any other row hides both
                    // label and value, so a recycled holder doesn't keep the previous row's text.
                    if (reArranged.loyaltyItem?.orderNumber != null) {
                        this?.txvOrderNumValue?.text = reArranged.loyaltyItem?.orderNumber
                        this?.txvOrderNum?.text = context.getString(R.string.order_number_text)
                        this?.txvOrderNum?.viewVisible()
                        this?.txvOrderNumValue?.viewVisible()
                    } else {
                        // Compared with a lowercase string resource, so the resource must itself
                        // be lowercase for dining rows to match.
                        val pointType = reArranged.loyaltyItem?.pointType?.toLowerCase()
                        when (pointType == context.getString(R.string.dining_lowercase)) {
                            true -> {
                                this?.txvOrderNumValue?.text = reArranged.loyaltyItem?.billNumber
                                this?.txvOrderNum?.text = context.getString(R.string.bill_number_text)
                                this?.txvOrderNum?.viewVisible()
                                this?.txvOrderNumValue?.viewVisible()
                            }
                            else -> {
                                this?.txvOrderNum?.viewGone()
                                this?.txvOrderNumValue?.viewGone()
                            }
                        }
                    }

                    this?.title?.text = reArranged.loyaltyItem?.message
                    this?.txvLoyaltuTimeAddedTime?.text = DateFormatterUtils.getHrMinsFromDate(reArranged.loyaltyItem?.createdAt)
                    // Reports adapterPosition read when the click happens rather than the bound
                    // position, so the index still points at this row after rows above it are
                    // inserted or removed.
                    this?.rllLoyalty?.setOnClickListener {
                        listener.onItemClick((holder as LoyaltyVH).adapterPosition)
                    }

                    // Redeem rows get the red background, colours and redeem format; every other
                    // point type, null included, gets green. Both branches set every styled view
                    // because recycled holders keep the previous row's styling.
                    if (reArranged.loyaltyItem?.pointType?.toLowerCase(Locale.getDefault()) == context.getString(R.string.redeem_lowercase)) {
                        this?.rllPoints?.background = context.getDrawable(R.drawable.loyalty_red_bg)
                        this?.txvPointCount?.setTextColor(context.getColor(R.color.redeemed_pt_red))
                        this?.txvPoint?.setTextColor(context.getColor(R.color.redeemed_pt_red))
                        this?.txvPointCount?.text = context.getString(R.string.redeem_points_count, reArranged.loyaltyItem?.points)
                    } else {
                        this?.rllPoints?.background = context.getDrawable(R.drawable.loyalty_green_bg)
                        this?.txvPointCount?.setTextColor(context.getColor(R.color.colorGreenDiscount))
                        this?.txvPoint?.setTextColor(context.getColor(R.color.colorGreenDiscount))
                        this?.txvPointCount?.text = context.getString(R.string.loyalty_points_count, reArranged.loyaltyItem?.points)
                    }

                }
            }
            1017 -> {

                // Expects text shaped "<month> <day>, <year>": month is taken before the first
                // space, day between that space and the comma, and year after ", ". If a separator
                // is missing, substringBefore and substringAfter return the whole string, so that
                // field shows the full text.
                val date = loyaltyList[position].loyaltyDate
                val month = date?.substringBefore(" ")
                val year = date?.substringAfter(", ")
                val day = date?.substringAfter(" ")?.substringBefore(",")

                val viewHolder = holder as? NotificationVH
                viewHolder?.txvNotifDate?.text = day
                viewHolder?.txvNotifDay?.text = DateFormatterUtils.get3charDayNameFromDate(date)
                viewHolder?.txvNotifMonthYear?.text = "$month $year"
            }
            else -> {
            }
        }


    }


    override fun getItemCount() = loyaltyList.size

    /**
     * Any type string not listed, "loading" included, maps to the loading view type, and
     * onBindViewHolder binds nothing for it.
     */
    override fun getItemViewType(position: Int): Int {
        return when (loyaltyList[position].type) {
            "loyaltyTotalPts" -> CategoryConstants.loyaltyTotalPtsSection
            "loyaltyDate" -> 1017
            "loyaltyBody" -> 1018
            else -> CategoryConstants.loadingSection
        }
    }

    /**
     * Appends at the end and notifies only that one new index.
     */
    fun add(r: LoyaltyHistoryReArranged) {
        loyaltyList?.add(r)
        notifyItemInserted(loyaltyList!!.size - 1)
    }

    /**
     * Null input is ignored; items are appended one at a time, each with its own insert
     * notification.
     */
    fun addAll(categoryResponseList: List<LoyaltyHistoryReArranged>?) {
        categoryResponseList?.let {
            for (single in it) {
                add(single)
            }
        }
    }

    /**
     * indexOf matches the first entry equal to r, so only that one is removed; an item not in the
     * list changes nothing.
     */
    fun remove(r: LoyaltyHistoryReArranged?) {
        val position = loyaltyList.indexOf(r)
        if (position > -1) {
            loyaltyList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Empties the list from the front one row at a time with a remove notification for each, where
     * clearAll clears the list at once and sends a single full data-set change.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }
    fun clearAll(){
        isLoadingAdded = false
        loyaltyList?.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * The footer is an ordinary row whose type is "loading", which getItemViewType sends to the
     * pagination footer layout.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(LoyaltyHistoryReArranged("loading"))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Only the last row is checked, and it is removed only if its type is "loading". The list
        // must not be empty here, since position would be -1 and getItem would fail.
        val position = loyaltyList.size - 1
        val item = getItem(position)
        if (loyaltyList[position].type == "loading" && item != null) {

            loyaltyList?.removeAt(position)
            notifyItemRemoved(position)
        }

    }

    /**
     * An index outside the list throws rather than returning null.
     */
    fun getItem(position: Int): LoyaltyHistoryReArranged?{
        return loyaltyList?.get(position)
    }

}
