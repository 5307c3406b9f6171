/*
 * Handles the offline branch of the warehouse check. A null response or an empty list shows the
 * static banner, and more than one warehouse opens the warehouse fragment. Exactly one warehouse
 * does nothing here.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer

class CheckIfSingleWarehouseNoWarehouseConsumer(private val view: MainView) : Consumer<ConfigResponse?> {

    override fun accept(resp: ConfigResponse?) {
        if (resp?.warehouse.isNullOrEmpty())
            view.showStaticBannerAndTextWhenNoWarehouse()
        else
            if ((resp?.warehouse?.size ?: 0) > 1)
                view.showWarehouseFragment()
    }
}
