package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

/**
 * A failed fetch falls back to the stored config, as the offline path does, and shows the error.
 */
class FetchErrorConsumer(private val action: FetchAllViewAction, private val view: MainView) : Consumer<Throwable> {
    override  fun accept(t: Throwable) {
        action.presenter.getConfigRespFromDb()
        view.showErrorDialog(action.presenter.showErrorMsgs(t.localizedMessage ?: ""))
    }
}
