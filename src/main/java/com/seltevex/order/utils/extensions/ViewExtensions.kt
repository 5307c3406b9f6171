package com.seltevex.order.utils.extensions

import android.content.Context
import android.util.TypedValue
import android.view.View

fun View?.viewVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.viewGone() {
    this?.visibility = View.GONE
}

/**
 * Unlike viewGone, the view keeps its space in the layout.
 */
fun View?.viewInVisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * Disables the view and enables it again two seconds later, so repeated taps in between are
 * ignored.
 */
fun View.disableForTwoSeconds() {
    isEnabled = false
    // This sets isEnabled to true even if other code disabled the view within the two seconds.
    postDelayed({ isEnabled = true }, 2000)
}

/**
 * Converts this many dp to pixels with the context's display density; without a context the
 * value is returned unchanged.
 */
fun Int.toPxFromDp(context: Context?): Int {
    val metrics = context?.resources?.displayMetrics ?: return this
    // Example: 16 dp at density 2.0 gives 32 px. toInt drops any fraction.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), metrics).toInt()
}

/**
 * Converts this many pixels to dp with the context's display density; without a context the
 * value is returned unchanged.
 */
fun Int.toDpFromPx(context: Context?): Int {
    val density = context?.resources?.displayMetrics?.density ?: return this
    // Example: 45 px at density 2.0 gives 22 dp, because the fraction is cut off rather than
    // rounded.
    return (this / density).toInt()
}

/**
 * Argument forms of the three visibility helpers; a null view is left alone.
 */
@JvmName("viewVisibleOf")
fun viewVisible(view: View?) {
    view?.viewVisible()
}

@JvmName("viewGoneOf")
fun viewGone(view: View?) {
    view?.viewGone()
}

@JvmName("viewInVisibleOf")
fun viewInVisible(view: View?) {
    view?.viewInVisible()
}
