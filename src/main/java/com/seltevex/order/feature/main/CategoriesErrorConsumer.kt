/*
 * Shows a fixed toast when categories fail to load; the error is ignored.
 */
package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

internal class CategoriesErrorConsumer(
        private val view:MainView) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        view.showToast("Error fetching categories.")
    }
}
