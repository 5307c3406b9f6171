/*
 * Handles a failed category load by showing a fixed error toast on the offers view; the throwable
 * itself is not read.
 */
package com.seltevex.order.feature.offers

import io.reactivex.functions.Consumer

class CategoriesErrorConsumer(
        private val view: OffersView
) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        view.showToast("Error fetching categories.")
    }
}
