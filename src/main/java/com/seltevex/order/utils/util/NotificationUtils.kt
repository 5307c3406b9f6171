package com.seltevex.order.utils.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.seltevex.order.R
import com.squareup.picasso.Picasso

/**
 * Posts push messages as system notifications on one app channel; tapping a notification starts
 * the given intent.
 */
class NotificationUtils(private val context: Context) {

    /**
     * Shows the title and message; a non-empty imageUrl is loaded and shown as a big picture. The
     * image is loaded synchronously, so call this off the main thread (as the messaging service
     * does). An image that cannot be loaded leaves a text-only notification.
     */
    fun showNotificationMessage(title: String, message: String, intent: Intent, imageUrl: String) {
        // From Android 8 on, a notification posted to a channel that does not exist is not shown.
        createChannel()
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // Newer Android versions reject a PendingIntent that has no mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        // The current time in milliseconds, cut to an Int, is both the request code and the
        // notification id. Each message therefore gets its own entry and intent and does not
        // replace the previous one.
        val notificationId = System.currentTimeMillis().toInt()
        val pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flags)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
        val image = if (imageUrl.isNotEmpty()) loadImage(imageUrl) else null
        if (image != null) {
            builder.setLargeIcon(image)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(message))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        NotificationManagerCompat.from(context).notify(notificationId, builder.build())
    }

    private fun loadImage(imageUrl: String): Bitmap? =
        try {
            // get() blocks the calling thread, and Picasso throws if it is called on the main
            // thread.
            Picasso.get().load(imageUrl).get()
        } catch (e: Exception) {
            Log.d(TAG, "Notification image not loaded: ${e.message}")
            null
        }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The system keeps a created channel, so only the first call creates it, and later
            // changes to its importance here do not apply to it.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID,
                        context.getString(R.string.notifications),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
        }
    }

    companion object {
        private const val TAG = "NotificationUtils"
        /**
         * Changing this id creates a new channel, and the user's settings for the old one do not
         * carry over.
         */
        private const val CHANNEL_ID = "order_notifications"
    }
}
