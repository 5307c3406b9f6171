/*
 * Renders a list of StatusLog entries as a vertical order-tracking timeline, using one of three
 * row layouts per entry, picked by its firstMidOrLast value. getItemViewType maps that value to a
 * view-type id, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * passes the entry to setFirst, setMid or setLast. Each setter shows date and time text when the
 * entry has a date, and otherwise shows an icon loaded from iconUrl through setImage. The track
 * lines and centre markers are coloured with shared fill or empty resources read through the
 * adapter's context.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.StatusLog
import com.seltevex.order.feature.shared.viewholder.OrderTrackFirstVH
import com.seltevex.order.feature.shared.viewholder.OrderTrackLastVH
import com.seltevex.order.feature.shared.viewholder.OrderTrackMidVH
import com.seltevex.order.utils.extensions.viewInVisible
import com.seltevex.order.utils.extensions.viewVisible
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener
import com.squareup.picasso.Picasso

class OrderTrackAdapter(
    var context: Context,
    var orderStatusList: List<StatusLog>,
    var orderStatus : String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Three view-type ids whose values only need to differ from each other, because
     * getItemViewType returns them and both onCreateViewHolder and onBindViewHolder match on them.
     */
    private val TYPE_POS_FIRST = 1007
    private val TYPE_POS_MID = 1008
    private val TYPE_POS_LAST = 1009

    override fun getItemCount() = orderStatusList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        // An unknown id falls back to the middle layout, so inflation always yields a holder.
        when (viewType) {
            TYPE_POS_FIRST -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_order_track_pos_zero, parent, false)
                viewHolder = OrderTrackFirstVH(view)
            }
            TYPE_POS_MID -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_order_track_pos_mid, parent, false)
                viewHolder = OrderTrackMidVH(view)
            }
            TYPE_POS_LAST -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_order_track_pos_last, parent, false)
                viewHolder = OrderTrackLastVH(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_order_track_pos_mid, parent, false)
                viewHolder = OrderTrackMidVH(view)
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val statusLog = orderStatusList[position]
        // The type is worked out again from the entry instead of from the holder class, so if they
        // ever disagree, the as? casts below give null and every view update in the setter becomes
        // a no-op instead of throwing.
        when (getItemViewType(position)) {

            TYPE_POS_FIRST -> {
                setFirst(statusLog, holder)
            }
            TYPE_POS_LAST -> {
                setLast(statusLog, holder as? OrderTrackLastVH)
            }
            else -> {
                setMid(statusLog, holder as? OrderTrackMidVH)
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Matches the exact lowercase strings, and any other value, including null, yields the
        // middle type. For example, entries with "first", null and "last" map to the first, mid
        // and last layouts.
        return when (orderStatusList[position].firstMidOrLast) {
            "first" -> {
                TYPE_POS_FIRST
            }
            "last" -> {
                TYPE_POS_LAST
            }
            else -> {
                TYPE_POS_MID
            }
        }
    }

    private fun setFirst(status: StatusLog, holder: RecyclerView.ViewHolder) {

        val holderFirst = holder as? OrderTrackFirstVH
        holderFirst?.txvFirstText?.text = status.title

        // Parse date and time and split at the first space
        var date = status.date?.substringBefore(" ") ?: "-"
        date = replaceSlashByDot(date)
        holderFirst?.txvDateFirst?.text = date

        // substringAfter returns the whole string when there is no space, so a date "A" shows "A"
        // in both the date and time views, and a null date leaves the time text null.
        val time = status.date?.substringAfter(" ")
        holderFirst?.txvDateFirstTime?.text = time


        // A null date is not equal to "", so it also takes this filled branch and shows "." (the
        // "-" fallback after replaceSlashByDot). Only an empty string switches to the icon state.
        if (status.date != "") {
            holderFirst?.txvDateFirst?.viewVisible()
            holderFirst?.txvDateFirstTime?.viewVisible()
            holderFirst?.imvTrackImage?.viewInVisible()
            holderFirst?.imvCenterFirst?.background = context.getDrawable(R.drawable.order_track_fill_bg)
            holderFirst?.vwLineFirst?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))

        }
        else {
            holderFirst?.txvDateFirst?.viewInVisible()
            holderFirst?.txvDateFirstTime?.viewInVisible()
            holderFirst?.imvTrackImage?.viewVisible()
            holderFirst?.vwLineFirst?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))
            holderFirst?.imvCenterFirst?.background = context.getDrawable(R.drawable.order_track_outline_bg)
            val uri = Uri.parse(status.iconUrl ?: "")
            // The icon is only requested when iconUrl is non-null. Otherwise the ImageView keeps
            // whatever a recycled holder last showed.
            status.iconUrl?.let { setImage(it, holderFirst?.imvTrackImage) }

        }

    }

    private fun setLast(status: StatusLog, holderLast: OrderTrackLastVH?) {

        // Parse date and time and split at the first space
        var date = status.date?.substringBefore(" ") ?: "-"
        date = replaceSlashByDot(date)
        holderLast?.txvDateLast?.text=  date

        val time = status.date?.substringAfter(" ")
        holderLast?.txvDateLastTime?.text = time

        holderLast?.txvLastText?.text = status.title

        if (status.date != "") {
            //Done State
            holderLast?.txvDateLast?.viewVisible()
            holderLast?.txvDateLastTime?.viewVisible()
            holderLast?.imvTrackLast?.viewInVisible()
            holderLast?.vwLastTop?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
        }
        else {
            //Not Done State
            holderLast?.txvDateLast?.viewInVisible()
            holderLast?.txvDateLastTime?.viewInVisible()
            holderLast?.imvTrackLast?.viewVisible()

            val uri = Uri.parse(status.iconUrl ?: "")
            status.iconUrl?.let {
                    setImage(image = it, imgView = holderLast?.imvTrackLast)

            }
        }
        // These run after the branch whatever the date, so the last row's centre always gets the
        // filled drawable and its upper line always ends up filled, unlike setFirst and setMid.
        holderLast?.imvCenterLast?.background = context.getDrawable(R.drawable.order_track_fill_bg)
        holderLast?.vwLastTop?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))

    }

    /**
     * Three inputs are independent here. date controls text versus icon, isProcessing (the order
     * has moved past this step) controls the centre and lower line, and isFill (the step is
     * reached) controls the upper line. A null flag counts as false.
     */
    private fun setMid(status: StatusLog, holderMid: OrderTrackMidVH?) {

        if (status.date != "") {
            holderMid?.txvDateMid?.viewVisible()
            holderMid?.txvDateMidTime?.viewVisible()
            holderMid?.imvTrackMid?.viewInVisible()
        }
        else {

            holderMid?.txvDateMid?.viewInVisible()
            holderMid?.txvDateMidTime?.viewInVisible()
            holderMid?.imvTrackMid?.viewVisible()
            val uri = Uri.parse(status.iconUrl ?: "")
            status.iconUrl?.let {
                    setImage(it, holderMid?.imvTrackMid)
            }
        }

        // The centre marker and the lower line change together, so a mid row's lower segment
        // matches its own marker, while its upper segment follows isFill below.
        if(status.isProcessing == true) {

            holderMid?.vwMidDown?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
            holderMid?.imvCenterMid?.background = context.getDrawable(R.drawable.order_track_fill_bg)
        }
        else {
            holderMid?.vwMidDown?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))
            holderMid?.imvCenterMid?.background = context.getDrawable(R.drawable.order_track_outline_bg)
        }

        if (status.isFill == true)
            holderMid?.vwMidUp?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
        else
            holderMid?.vwMidUp?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))

        // Parse date and time and split at the first space
        var date = status.date?.substringBefore(" ") ?: "-"
        date = replaceSlashByDot(date)
        // The text is assigned after the visibility switch, so hidden views still get the split
        // date and time, and a later bind that shows them starts from this row's values.
        holderMid?.txvDateMid?.text=  date

        val time = status.date?.substringAfter(" ")
        holderMid?.txvDateMidTime?.text = time

        holderMid?.txvMidText?.text = status.title


    }

    // Replaces every "-" in the date with "."
    private fun replaceSlashByDot(dateString: String): String {

        // Builds the result one character at a time. For "ab-cd" the loop gives "ab.cd", an empty
        // input returns an empty string, and the "-" fallback for a null date becomes ".".
        var dots = ""
        for(c in dateString) {
            if (c.toString() == "-")
                dots += "."
            else
                dots += c
        }
        return dots
    }


    /**
     * Loads a vector image from the Uri into imgView through GlideToVectorYou. The listener only
     * logs failure or readiness under the OrderTrackAdapter tag, so callers get no result back.
     */
    private fun setSvgImage(img: Uri, imgView: ImageView) {

        GlideToVectorYou
            .init()
            .with(context)
            .withListener(object : GlideToVectorYouListener {
                override fun onLoadFailed() {
                    Log.d("OrderTrackAdapter", "load failed")
                }
                override fun onResourceReady() {
                    Log.d("OrderTrackAdapter", "resource ready")
                }
            }).load(img, imgView);
    }

    /**
     * Every icon goes through Picasso's shared instance, which fetches the URL in the background
     * and sets the image on imgView when it arrives.
     */
    private fun setImage(image: String, imgView: ImageView?) {

        Picasso.get().load(image).into(imgView)

    }
}
