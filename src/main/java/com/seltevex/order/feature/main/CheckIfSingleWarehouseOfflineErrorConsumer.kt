/*
 * Shows the same toast as the online error consumer when reading stored configs fails offline,
 * falling back to fixed English text without a context.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.R
import io.reactivex.functions.Consumer

class CheckIfSingleWarehouseOfflineErrorConsumer(private val action: CheckIfSingleWarehouseAction, private val view: MainView) : Consumer<Throwable?> {

    override fun accept(t: Throwable?) {
        view.showToast(action.presenter.context?.getString(R.string.error_fetching_warehouse)
                ?: "Oops! Some error occurred while fetching warehouse.")
    }
}
