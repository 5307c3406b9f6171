package com.seltevex.order.utils.extensions

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Runs the work on the io scheduler and delivers the result on the main thread.
 */
fun <T> Single<T>.getSubscription(): Single<T> {
    // observeOn comes last, so everything downstream of this call runs on the main thread.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Same as [Single.getSubscription] for a Single that may be null; a null Single stays null.
 */
@JvmName("getNullableSubscription")
fun <T> Single<T>?.getSubscription(): Single<T>? {
    // Only non-null Singles are scheduled.
    return this?.getSubscription()
}

/**
 * Same as [Single.getSubscription], for call sites that pass the Single as an argument; a null
 * Single stays null.
 */
@JvmName("getSubscriptionOf")
fun <T> getSubscription(single: Single<T>?): Single<T>? {
    return single?.getSubscription()
}

/**
 * Property form of [Single.getSubscription]; a null Single stays null.
 */
val <T> Single<T>?.subscription: Single<T>?
    @JvmName("subscriptionOf") get() = this?.getSubscription()

/**
 * Lets only the first click through in each one-second window, so double taps act once.
 */
fun <T> Observable<T>.throttle(): Observable<T> {
    // Example: taps at 0.0 s, 0.4 s and 1.2 s let through the first and the third.
    return throttleFirst(1, TimeUnit.SECONDS)
}
