/*
 * Shows the refresh view with the no-network text for every error from CartFromDbAction, whatever
 * its cause.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.R
import io.reactivex.functions.Consumer

/**
 * Error side of CartFromDbAction, paired with CartCountSuccessConsumer.
 */
internal class CartCountErrorConsumer(private val action: CartFromDbAction,
                                      private val view:MainView) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        view.showRefresh(action.presenter.context?.getString(R.string.error_no_network))
    }
}
