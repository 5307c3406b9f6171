/*
 * When the config request fails, it only hides the pull-to-refresh indicator.
 */
package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

internal class ConfigApiErrorConsumer(private val view:MainView) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        view.hidePullToRefresh()
    }
}
