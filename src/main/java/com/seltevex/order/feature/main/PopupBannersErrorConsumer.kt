/*
 * Logs a failed popup-banner request at debug level. A null message is logged as empty.
 */
package com.seltevex.order.feature.main

import android.util.Log
import io.reactivex.functions.Consumer

internal object PopupBannersErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.d("Popup Banner error", error.localizedMessage ?: "")
    }
}
