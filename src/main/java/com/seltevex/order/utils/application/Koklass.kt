/*
 * Application subclass whose onCreate routes RxJava's undeliverable errors to an empty handler,
 * discarding them.
 */
package com.seltevex.order.utils.application

import android.app.Application
import io.reactivex.plugins.RxJavaPlugins

//  the root application class
class Koklass : Application() {
    override fun onCreate() {
        super.onCreate()
        RxJavaPlugins.setErrorHandler {}
    }
}
