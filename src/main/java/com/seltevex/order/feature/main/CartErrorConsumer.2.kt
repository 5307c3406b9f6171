package com.seltevex.order.feature.main

import com.seltevex.order.R
import io.reactivex.functions.Consumer

internal class CartErrorConsumer(private val action: CartFromDbAction,
                                 private val view:MainView) : Consumer<Throwable> {
    /**
     * Every failure, including a database error, is shown to the user as the no-network message.
     */
    override fun accept(e: Throwable) {
        view.showRefresh(action.presenter.context?.getString(R.string.error_no_network))
    }
}
