package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

/**
 * It keeps no state, so one shared instance serves every fetch chain.
 */
object FetchErrorConsumer : Consumer<Throwable> {
    override  fun accept(t: Throwable) {
        // errors while fetching configs and products are ignored
    }
}
