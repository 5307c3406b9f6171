/*
 * Lists feedback sections as radio-style rows whose checked look comes from each item's isSelected
 * flag. The adapter holds no selection state of its own. A tap only passes the row position to the
 * listener, which must change the flags and refresh the list. Whether one or several rows can be
 * selected is decided entirely outside this adapter.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.FeedbackResponse
import com.seltevex.order.feature.shared.viewholder.FeedbackVH

class FeedbackAdapter(
    var context: Context,
    var feedbackRespList: List<FeedbackResponse>,
    var listener: OnItemClick
) : RecyclerView.Adapter<FeedbackVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackVH {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_feedback_section, parent, false)
        return FeedbackVH(view)
    }

    override fun getItemCount(): Int {
        return feedbackRespList.size
    }

    override fun onBindViewHolder(holder: FeedbackVH, position: Int) {
        val title = feedbackRespList[position].title
        val selected = feedbackRespList[position].isSelected
        holder.txvFeedbackSectionTitle?.text = title
        // Both branches set the drawable and the tint, so a recycled holder never shows the other
        // state. Selected rows use the primary color and unselected rows use the unselect color.
        if (selected) {
            holder.imvFeedbackSelected?.background =
                context.getDrawable(R.drawable.ic_radiobtn_check)
            holder.imvFeedbackSelected?.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.colorPrimary
            )
        } else {
            holder.imvFeedbackSelected?.background =
                context.getDrawable(R.drawable.ic_radiobtn_uncheck)
            holder.imvFeedbackSelected?.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.unselect_radiobtn
            )
        }
        holder.rllFeedbackSelection?.setOnClickListener {
            // The position is read from the holder at click time rather than captured from the
            // bind call, so moved items report their current index. A holder that has just been
            // removed yields RecyclerView.NO_POSITION.
            listener.onItemClick(holder.adapterPosition)
        }
    }

}
