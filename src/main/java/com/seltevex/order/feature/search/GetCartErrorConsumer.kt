/*
 * Ends a failed cart load: an expired session clears all data and reloads the app, and any other
 * error is only logged.
 */
package com.seltevex.order.feature.search

import android.util.Log
import io.reactivex.functions.Consumer

class GetCartErrorConsumer(private val view: SearchProductView) : Consumer<Throwable>{
    override fun accept(e: Throwable) {
        if (e.localizedMessage== "Session Expired! Please login to continue."){
            view.clearAllDataAndRelaodApp()
        }else{
            Log.d("SCP",e.localizedMessage?:"")
        }
    }
}
