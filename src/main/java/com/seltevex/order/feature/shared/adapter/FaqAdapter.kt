/*
 * Binds FAQ entries to expandable rows that show the question, an HTML-rendered answer and an
 * arrow. The row's expanded or collapsed look comes entirely from the entry's isExpanded flag. A
 * tap only reports the row position to the listener, and the adapter never flips the flag itself.
 * The listener's owner must update the item and rebind it for the row to change.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.FaqResponse
import com.seltevex.order.feature.shared.viewholder.FaqVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.Animations

class FaqAdapter(
    var context: Context,
    var faqList: List<FaqResponse>,
    var listener: OnItemClick
) : RecyclerView.Adapter<FaqVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_faq, parent, false)
        return FaqVH(view)
    }

    override fun getItemCount(): Int {
        return faqList.size
    }

    override fun onBindViewHolder(holder: FaqVH, position: Int) {
        val faqResp = faqList[position]
        holder.apply {
            // A null answer becomes empty text, so a recycled row does not keep the previous
            // entry's answer.
            txvAnswer?.text =
                HtmlCompat.fromHtml(faqResp.answer ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            txvQuestion?.text = faqResp.question
            imvExpandFaq?.let { Animations.toggleArrow(it, faqResp.isExpanded) }
            // Both branches set the answer, the divider and the background, because a recycled
            // holder would otherwise keep another row's state.
            if (faqResp.isExpanded) {
                txvAnswer?.let {
                    Animations.expand(it)
                }
                vwQA?.viewGone()
                rllFaq?.setBackgroundColor(context.getColor(R.color.faq_bg))
            } else {
                txvAnswer?.let {
                    Animations.collapse(it)
                }
                vwQA?.viewVisible()
                rllFaq?.setBackgroundColor(context.getColor(R.color.white))
            }
            rllFaq?.setOnClickListener {
                // The position is read when the click happens, so it stays correct after items
                // shift.
                listener.onItemClick(adapterPosition)
            }
        }
    }
}
