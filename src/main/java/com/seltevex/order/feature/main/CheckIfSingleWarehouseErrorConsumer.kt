/*
 * Shows a toast when the online warehouse check fails, using the string resource, or a fixed
 * English text when the presenter has no context.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.R
import io.reactivex.functions.Consumer

class CheckIfSingleWarehouseErrorConsumer(private val action: CheckIfSingleWarehouseAction, private val view: MainView) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.showToast(action.presenter.context?.getString(R.string.error_fetching_warehouse)
                ?: "Oops! Some error occurred while fetching warehouse.")
    }
}
