/*
 * Chooses which warehouse screen to show, starting from the stored configs. With a network, a
 * function first sets the selected warehouse and saves the config, and then the response consumer
 * acts on the warehouse count. Without a network, the stored configs go straight to a consumer
 * that only checks the count. Each path has its own error consumer that shows a toast.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class CheckIfSingleWarehouseAction(val presenter: MainPresenter) : MvpBasePresenter.ViewAction<MainView> {

    override fun run(view: MainView) {

        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            presenter
                    .getConfigsFromDb(view.appDatabase)
                    ?.flatMap(CheckIfSingleWarehouseFunction(this, view))
                    .getSubscription()
                    ?.subscribe(CheckIfSingleWarehouseResponseConsumer(this, view), CheckIfSingleWarehouseErrorConsumer(this, view))
        } else {
            presenter.getConfigsFromDb(view.appDatabase).getSubscription()?.subscribe(CheckIfSingleWarehouseNoWarehouseConsumer(view), CheckIfSingleWarehouseOfflineErrorConsumer(this, view))
        }
    }
}
