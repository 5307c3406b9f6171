/*
 * Shows a notification list in a RecyclerView, mixing date header rows and notification body rows.
 * getItemViewType maps each item's type to a section constant; onCreateViewHolder inflates the
 * date or body layout for it, wrapping both in NotificationVH; onBindViewHolder fills the views
 * for that section. Tapping a body row's top area routes on the notification's type text to either
 * the product/category listener or the order listener, passing typeId as an integer.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnOrderNotificationClickListener
import com.seltevex.order.feature.shared.listener.OnProductCategoryClickListener
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.shared.viewholder.NotificationVH
import com.seltevex.order.utils.util.DateFormatterUtils
import java.util.Locale
import com.seltevex.order.utils.constants.CategoryConstants

/**
 * Both listeners are optional; when one is null, taps meant for it do nothing.
 */
class NotificationAdapter(
    var context: Context?,
    var notificationList: List<NotificationReArranged>,
    var listener: OnProductCategoryClickListener? = null,
    var orderNotifListener: OnOrderNotificationClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CategoryConstants.notifDateTypeSection -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_notification_date, parent, false)
                return NotificationVH(view)
            }

            CategoryConstants.notifBodyTypeSection -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_notification_body, parent, false)
                return NotificationVH(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_notification_body, parent, false)
                return NotificationVH(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return notificationList.size
    }

    /**
     * The branch is chosen through getItemViewType again, so it always matches the layout inflated
     * for this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            CategoryConstants.notifDateTypeSection -> {
                val notificationDate = notificationList[position].notifDate
                val notificationDateHolder = holder as? NotificationVH
                val item = notificationList[position]

                // Split the date text into its month, year and day parts
                val currentMonth = notificationDate?.substringBefore(" ")
                val currentYear = notificationDate?.substringAfter(", ")
                // For text shaped "<month> <day>, <year>", the day is the part between the first
                // space and the comma; if a separator is missing, the Kotlin substring helpers
                // return the whole remaining string.
                val currentDate = notificationDate?.substringAfter(" ")?.substringBefore(",")

                notificationDateHolder?.txvNotifDate?.text = currentDate
                notificationDateHolder?.txvNotifDay?.text =
                    DateFormatterUtils.get3charDayNameFromDate(notificationDate)
                notificationDateHolder?.txvNotifMonthYear?.text = "$currentMonth $currentYear"
            }

            CategoryConstants.notifBodyTypeSection -> {
                val notificationBody = notificationList[position].notifItem
                val notificationBodyHolder = holder as? NotificationVH
                notificationBodyHolder?.txvNotificationTitle?.text = notificationBody?.title

                // The message is parsed as HTML in legacy mode, and a null message shows as empty
                // text.
                notificationBodyHolder?.txvNotificationDescription?.text =
                    HtmlCompat.fromHtml(
                        notificationBody?.message ?: "",
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )

                notificationBodyHolder?.txvNotifDateAndTitle?.text =
                    DateFormatterUtils.formatDate1(notificationBody?.sendTime)

                notificationBodyHolder?.rllNotifTopPortion?.setOnClickListener {

                    // Matching is a case-insensitive substring test, and products/category is
                    // checked first, so a type containing both "category" and "order" goes to the
                    // product listener.
                    if (notificationBody?.type?.lowercase(Locale.getDefault())
                            ?.contains("products") == true || notificationBody?.type?.lowercase(
                            Locale.getDefault()
                        )?.contains("category") == true
                    ) {

                        // Only an exactly empty typeId is skipped here; a null typeId is sent as
                        // 0, and non-numeric text makes toInt throw NumberFormatException.
                        if (notificationBody.typeId == "") {
                            Log.d("NotifAdapter", "emptyTypeId")
                        } else {
                            listener?.onProductOrCategoryClick(
                                notificationBody?.type ?: "",
                                notificationBody?.typeId?.toInt() ?: 0
                            )
                        }
                    } else if (notificationBody?.type?.lowercase(Locale.getDefault())
                            ?.contains("order") == true
                    ) {
                        // Empty or null text is also blank, so this holds exactly when typeId is
                        // non-null and non-empty; whitespace-only text still reaches toInt.
                        if ((notificationBody.typeId.isNullOrEmpty() && notificationBody.typeId.isNullOrBlank()).not()) {
                            orderNotifListener?.onOrderNotifClick(notificationBody?.typeId?.toInt() ?: 0)
                        }
                    } else {
                        // Types matching neither group ignore the tap.
                        return@setOnClickListener
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Item types other than notifDate and notifBody map to loadingSection.
     */
    override fun getItemViewType(position: Int): Int {
        return when (notificationList[position].type) {
            CategoryConstants.notifDate -> CategoryConstants.notifDateTypeSection
            CategoryConstants.notifBody -> CategoryConstants.notifBodyTypeSection
            else -> {
                CategoryConstants.loadingSection
            }
        }
    }
}
