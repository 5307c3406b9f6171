/*
 * Passes the closing message from a config response to the view so it can be shown.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer

internal class ClosingMsgSuccessConsumer(private val view:MainView) : Consumer<ConfigResponse> {
    override fun accept(resp: ConfigResponse) {
        view.showClosginMsgInView(resp.closingMessage)
    }
}
