/*
 * Caches the views of one notification row, each found by id once in the constructor so that
 * rebinding a recycled holder reuses them. Unlike the loyalty holder, these fields keep their
 * custom view types rather than TextView, so binders can reach whatever members those types add. A
 * field whose id is absent from the layout stays null.
 */
package com.seltevex.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView

class NotificationVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvNotifDate: MediumTextView? = view.findViewById(R.id.txvNotifDate)
    var txvNotifDay: RegularTextView? = view.findViewById(R.id.txvNotifDay)
    var txvNotifMonthYear: RegularTextView? = view.findViewById(R.id.txvNotifMonthYear)
    var txvNotificationDescription: RegularTextView? = view.findViewById(R.id.txvNotificationDescription)
    var txvNotificationTitle: MediumTextView? = view.findViewById(R.id.txvNotificationTitle)
     var rllNotifTopPortion: RelativeLayout? = view.findViewById(R.id.rllNotifTopPortion)
    var txvNotifDateAndTitle: RegularTextView? = view.findViewById(R.id.txvNotifDateAndTitle)
     var imvNotifImage: ImageView? = view.findViewById(R.id.imvNotifImage)
}
