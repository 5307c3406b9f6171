/*
 * Ends a config refresh. An empty warehouse list only hides the indicator. A null or non-empty
 * list also hides the inactive layout and restarts the app with the first warehouse's title, or
 * with an empty string.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer

internal class ConfigApiSuccessConsumer(private val view:MainView) : Consumer<ConfigResponse> {
    override fun accept(resp: ConfigResponse) {
        if (resp.warehouse?.isEmpty() != null
                && resp.warehouse?.isEmpty() == true) {
            view.hidePullToRefresh()
        } else {
            view.hidePullToRefresh()
            view.hideWarehouseInactiveLayout()
            view.restartApp(resp.warehouse?.get(0)?.title ?: "")
        }
    }
}
