// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout:library, served by no registry
// here). It has no drag gesture, so the row never opens: the first child (the secondary view) lies
// behind the last child (the main view). close puts the main view back over it; the lock is kept
// for the helper.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var isDragLocked = false
        private set

    fun setLockDrag(lock: Boolean) {
        isDragLocked = lock
    }

    fun close(animation: Boolean) {
        val mainView = getChildAt(childCount - 1) ?: return
        if (animation) mainView.animate().translationX(0f) else mainView.translationX = 0f
    }
}
