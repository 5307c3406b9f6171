// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// package registry here serves. Only the members the app calls, over an in-memory tree.
package com.google.firebase.database

/**
 * One process-wide in-memory tree: nested maps keyed by path segment, holding what was written.
 */
class FirebaseDatabase private constructor() {

    internal val root = HashMap<String, Any?>()

    /** The root of the tree. */
    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = reference.child(path)

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
