/*
 * Finishes the online warehouse check. The warehouse count is saved to preferences before a screen
 * is chosen, with 0 stored for a null or empty list, which also shows the static banner. In every
 * other case the view is set up, and the warehouse fragment is shown only when there is more than
 * one warehouse.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.functions.Consumer

class CheckIfSingleWarehouseResponseConsumer(private val action: CheckIfSingleWarehouseAction, private val view: MainView) : Consumer<ConfigResponse?> {

    override fun accept(resp: ConfigResponse?) {
        if (resp?.warehouse.isNullOrEmpty()) {
            PreferenceUtils.saveWarehouseCount(action.presenter.context, 0)
            view.showStaticBannerAndTextWhenNoWarehouse()
        } else {
            PreferenceUtils.saveWarehouseCount(action.presenter.context, resp?.warehouse?.size ?: 0)
            // Example: three warehouses store 3, set up the view and then show the fragment, while
            // one warehouse stores 1 and only sets up the view.
            if (!resp?.warehouse.isNullOrEmpty() && (resp?.warehouse?.size ?: 0) > 1) {
                view.setUpView()
                view.showWarehouseFragment()
            } else {
                view.setUpView()
            }
        }
    }
}
