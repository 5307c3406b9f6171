// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database),
// which no package registry here serves. Writes go to FirebaseDatabase's in-memory tree at once.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + pathString.split('/').filter { it.isNotEmpty() })

    /**
     * Replaces the value here; maps become child nodes and null removes the node.
     */
    fun setValue(value: Any?): Task<Void> {
        synchronized(database.root) {
            if (path.isEmpty()) {
                database.root.clear()
                (toNode(value) as? Map<*, *>)?.forEach { (key, child) -> database.root[key.toString()] = child }
            } else {
                write(database.root, path, value)
            }
        }
        return Tasks.forResult(null)
    }

    /**
     * Each key is a path relative to this reference, written as by child(key).setValue(value).
     */
    fun updateChildren(update: Map<String, Any>): Task<Void> {
        update.forEach { (key, value) -> child(key).setValue(value) }
        return Tasks.forResult(null)
    }

    /**
     * Not in Firebase's DatabaseReference: reads back what is stored here (a leaf value, a map of
     * children, or null), so a test can check what the app wrote.
     */
    val value: Any?
        get() = synchronized(database.root) {
            path.fold(database.root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }
        }

    private fun write(node: HashMap<String, Any?>, keys: List<String>, value: Any?) {
        val key = keys.first()
        if (keys.size == 1) {
            if (value == null) node.remove(key) else node[key] = toNode(value)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val next = node[key] as? HashMap<String, Any?> ?: HashMap<String, Any?>().also { node[key] = it }
        write(next, keys.drop(1), value)
    }

    private fun toNode(value: Any?): Any? =
        if (value is Map<*, *>) {
            value.entries.associateTo(HashMap<String, Any?>()) { it.key.toString() to toNode(it.value) }
        } else {
            value
        }
}
