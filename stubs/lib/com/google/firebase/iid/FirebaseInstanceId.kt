// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which no package
// registry here serves.
package com.google.firebase.iid

class FirebaseInstanceId private constructor() {

    /** Null, as Firebase answers while no registration token exists (here never one). */
    val token: String?
        get() = null

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
