/*
 * Writes a device's user id and token into the Firebase Realtime Database under
 * /Dalle/Users/<deviceID>, wrapped in an RxJava Single.
 */
package com.seltevex.order.feature.loading

import com.seltevex.order.network.FirebasePost
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import io.reactivex.Single

import java.util.HashMap

class LoadingInteractor {

    private val mDatabase: DatabaseReference?


    init {
        mDatabase = FirebaseDatabase.getInstance().reference
    }

    fun postToFirebase(userId: String, deviceID: String?, token: String): Single<String> {

        return Single.create { e ->

            val postValues = FirebasePost(userId, deviceID, token).toMap()


            val childUpdates = HashMap<String, Any>()
            // A null deviceID is inserted by the string template as the text "null".
            childUpdates["/Dalle/Users/$deviceID"] = postValues
            mDatabase?.updateChildren(childUpdates)
            // Emitted as soon as updateChildren is called, without waiting for the write to
            // complete.
            e.onSuccess("Successful")
        }
    }
}
