// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// which no package registry here serves. Built directly from its data map and notification.
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val notification: Notification? = null,
    val from: String? = null
) {

    class Notification(
        val title: String? = null,
        val body: String? = null,
        val clickAction: String? = null
    )
}
