package com.seltevex.order.utils.util

import android.app.Activity
import com.seltevex.order.feature.shared.listener.OnFinishListener
import java.util.Timer
import java.util.TimerTask

/**
 * Ticks every few seconds and hands the next page index to the listener on the UI thread,
 * wrapping to 0 after the last page. Nothing is sent while the page count is 0, and the timer
 * stops once the activity is finishing or destroyed.
 */
class PagerTimer(private val activity: Activity) {
    private var timer: Timer? = null
    private var totalPage = 0
    private var page = 0

    fun setTotalPage(totalPage: Int) {
        this.totalPage = totalPage
        // Brings the index back into range when the page count shrinks.
        if (page >= totalPage) page = 0
    }

    /**
     * Starts (or restarts) the ticks, the first one after the given number of seconds.
     */
    fun pageSwitcher(seconds: Int, listener: OnFinishListener<Int>) {
        timer?.cancel()
        // A seconds value of 0 or less makes the period invalid, and scheduleAtFixedRate throws.
        val period = seconds * 1000L
        // A daemon thread, so the timer never keeps the process alive.
        timer = Timer(true).apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (activity.isFinishing || activity.isDestroyed) {
                        // Cancels both the task and its timer so no further ticks are scheduled.
                        cancel()
                        timer?.cancel()
                        return
                    }
                    activity.runOnUiThread {
                        if (totalPage > 0) {
                            // Example: with 3 pages the indexes go 1, 2, 0, 1.
                            page = (page + 1) % totalPage
                            listener.onSuccess(page)
                        }
                    }
                }
            }, period, period)
        }
    }
}
