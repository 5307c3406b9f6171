package com.seltevex.order.utils.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R

/**
 * Swipe-left-to-delete for list rows: while a row is dragged, a red strip with a delete icon shows
 * in the space it leaves. Rows cannot be moved by dragging. The subclass decides what a finished
 * swipe does (onSwiped).
 */
abstract class SwipeToDeleteCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val backgroundPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }
    private val deleteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_delete_grey)
    /**
     * One value for the whole list: it holds whatever the last setQuantity call stored.
     */
    private var quantity = 0

    /**
     * The quantity of the row about to be swiped; at 1 or less the swipe is off, because minus
     * already removes such a row.
     */
    fun setQuantity(quantity: Int) {
        this.quantity = quantity
    }

    /**
     * Reads quantity when a swipe starts, so it must be set for that row beforehand. Returning 0
     * disables the swipe.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (quantity > 1) super.getSwipeDirs(recyclerView, viewHolder) else 0

    /**
     * Rows never change places. The drag directions are 0 anyway.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        // dX is negative while the row moves left. The strip runs from the row's moving right edge
        // to its resting right edge.
        if (dX < 0) {
            c.drawRect(
                itemView.right + dX, itemView.top.toFloat(),
                itemView.right.toFloat(), itemView.bottom.toFloat(), backgroundPaint
            )
            deleteIcon?.let { icon ->
                val margin = (itemView.height - icon.intrinsicHeight) / 2
                val top = itemView.top + margin
                val right = itemView.right - margin
                icon.setBounds(right - icon.intrinsicWidth, top, right, top + icon.intrinsicHeight)
                icon.draw(c)
            }
        }
        // super draws the row shifted by dX on top of the strip.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
