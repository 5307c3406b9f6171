/*
 * When reading the site config from the database fails, shows an error dialog whose text the
 * presenter builds from the error's localized message, or from an empty string if that message is
 * null.
 */
package com.seltevex.order.feature.main

import android.util.Log
import io.reactivex.functions.Consumer

internal class ConfigRespErrorConsumer(private val action: ConfigRespFromDbAction,
                                       private val view:MainView) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) { // error
        Log.d("MP", "getAllProductsAndSiteConfigs")
        view.showErrorDialog(action.presenter.showErrorMsgs(throwable.localizedMessage ?: ""))
    }
}
