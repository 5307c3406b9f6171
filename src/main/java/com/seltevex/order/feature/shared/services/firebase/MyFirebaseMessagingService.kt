/*
 * Receives Firebase Cloud Messaging pushes and turns each one that has a data payload into a local
 * notification whose tap opens a screen chosen from the payload. Control runs from
 * onMessageReceived to handleDataMessage, which builds the target Intent, and then to
 * showNotificationMessage, which hands it to NotificationUtils. Title and body come from the
 * message's notification part, while routing comes only from the data map. On a token refresh the
 * service subscribes to the "all" topic and saves the token to preferences.
 */
package com.seltevex.order.feature.shared.services.firebase

import android.content.Context
import android.content.Intent
import android.util.Log

import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.utils.util.NotificationUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Locale

import org.json.JSONException

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private lateinit var notificationUtils: NotificationUtils

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "From: " + remoteMessage.from)

        // A message whose data map is empty produces no notification here and is only logged.
        if (remoteMessage.data.isNotEmpty()) {
            try {
                Log.d("PushNotification", remoteMessage.data.toString())
                // clickAction is only logged and plays no part in routing.
                val clickAction = remoteMessage.notification?.clickAction ?: "khalicha"
                Log.d("clickAction", clickAction)
                // When the message has no notification part, both title and body become empty
                // strings.
                val title = remoteMessage.notification?.title ?: ""
                val message = remoteMessage.notification?.body ?: ""
                val mData = remoteMessage.data
                handleDataMessage(title, message, mData, remoteMessage)
            } catch (e: Exception) {
                Log.d("Message", e.message ?: "")
            }
        }
        Log.d("Notif aayo hai", "remoteMsg")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token read from FirebaseInstanceId, or the one passed in when that read returns null.
        val firebaseToken = FirebaseInstanceId.getInstance().token
        // This runs on every token refresh, so the device resubscribes to the topic each time.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
        PreferenceUtils.saveFcmToken(applicationContext, firebaseToken ?: token)
    }

    //Handling data message to get value of json key in data
    private fun handleDataMessage(
        title: String, message: String, jsonMap: Map<String, String>, remoteMessage: RemoteMessage
    ) {
        try {
            // Each optional key falls back to an empty string, so the routing below never sees
            // null.
            val imageUrl = when {
                jsonMap.containsKey("imageUrl") -> jsonMap["imageUrl"] as String
                else -> ""
            }
            val type = when {
                jsonMap.containsKey("type") -> jsonMap["type"] as String
                else -> ""
            }
            val uniqueNumber = when {
                jsonMap.containsKey("typeId") -> jsonMap["typeId"] as String
                else -> ""
            }
            // "key" carries the id used for navigation, while "typeId" is only logged.
            val typeAndId = when {
                jsonMap.containsKey("key") -> jsonMap["key"] as String
                else -> ""
            }
            if (jsonMap.containsKey("url")) {
                val url = jsonMap["url"] as String
            }
            Log.d("jsonMap", jsonMap.toString())
            Log.d("typeAndID", "$type $typeAndId")
            Log.d("typeID", uniqueNumber)

            // Matching is a case-insensitive substring test, checked in order. For example, type
            // "Products" with key "12" opens MainActivity with typeId "12". Type "order" with key
            // "12" opens OrderDetailActivity with orderId 12. Type "order" with key "" falls
            // through to NotificationActivity.
            val intent = when {
                (type.toLowerCase(Locale.getDefault()).contains("products") || type.toLowerCase(Locale.getDefault()).contains("category")) -> {
                    if (typeAndId != "") {
                        Intent(applicationContext, MainActivity::class.java).apply {
                            putExtra("type", type)
                            putExtra("typeId", typeAndId)
                        }
                    } else {
                        Intent(applicationContext, NotificationActivity::class.java).apply {
                            putExtra("type", type)
                        }
                    }
                }
                // An order push whose "key" is missing or not numeric opens the notification list.
                type.toLowerCase(Locale.getDefault()).contains("order") && typeAndId.toIntOrNull() != null -> {
                    Intent(applicationContext, OrderDetailActivity::class.java).apply {
                        // The id is passed as an Int, which is safe because the branch condition
                        // already confirmed toIntOrNull succeeds.
                        putExtra("orderId", typeAndId.toInt())
                        putExtra("fromActivity", "notif")
                    }
                }
                else -> Intent(applicationContext, NotificationActivity::class.java).apply {
                    putExtra("type", type)
                }
            }
            // The timestamp is always passed as an empty string.
            showNotificationMessage(
                applicationContext, title, message, "", intent, imageUrl
            )
        } catch (e: JSONException) {
            // Any failure while building the intent is logged, and no notification is shown for
            // that message.
            Log.e(TAG, "Json Exception: " + e.message)
        } catch (e: Exception) {
            Log.e(TAG, "Exception: " + e.message)
        }
    }

    //Shows a notification that opens the given intent when tapped
    private fun showNotificationMessage(
        context: Context, title: String, message: String, timeStamp: String,
        intent: Intent, imageUrl: String
    ) {
        // A fresh NotificationUtils is created for every message, replacing the lateinit field
        // before its only use.
        notificationUtils = NotificationUtils(context)
        // These flags launch the target in a new task and clear any existing one. That is needed
        // because the notification is started from a service context rather than an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        notificationUtils.showNotificationMessage(title, message, intent, imageUrl)
    }

    companion object {
        /**
         * The tag is used for the sender log and the error logs, while the other logs use their
         * own tags.
         */
        private const val TAG = "MyFirebaseMsgingService"
    }
}
