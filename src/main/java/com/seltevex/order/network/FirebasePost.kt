/*
 * Holds a user id, device id and Firebase token and converts them to a string map for the Firebase
 * database; all three must be non-null when toMap runs.
 */
package com.seltevex.order.network

import com.google.firebase.database.Exclude

class FirebasePost(uid : String,var deviceId : String?,firebaseToken : String) {
    var uid: String? = uid
    var firebaseToken: String? = firebaseToken

    @Exclude
    fun toMap(): Map<String, String> {
        val result: HashMap<String, String> = HashMap()
        result["UserId"] = uid!!
        result["DeviceToken"] = deviceId!!
        result["FirebaseToken"] = firebaseToken!!
        return result
    }
}
