/*
 * After a successful database config read, tells the view to set the warehouse title and logs a
 * debug line. The response is not read.
 */
package com.seltevex.order.feature.main

import android.util.Log
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer

internal class ConfigRespSuccessConsumer(private val view:MainView) : Consumer<ConfigResponse> {
    override fun accept(siteConfigResp: ConfigResponse?) { // success
        view.setWarehoouseTitle()
        Log.d("MP", "getAllProductsAndSiteConfigs")
    }
}
