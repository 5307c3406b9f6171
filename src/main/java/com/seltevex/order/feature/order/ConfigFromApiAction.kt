/*
 * Fetches configs from the API only when a network is available, saves them to the database
 * through ConfigSaveStep, and lets ConfigUrlConsumer pass the URL that matches text to the view.
 * When offline, it shows a toast and requests nothing.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import com.seltevex.order.utils.extensions.getSubscription

class ConfigFromApiAction(
    val presenter: OrderPresenter,
    val text: String
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {

        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            val configDisposable = presenter.splashInteractor?.getConfigs()
                ?.flatMap(ConfigSaveStep(this, view))
                .getSubscription()
                ?.subscribe(
                    ConfigUrlConsumer(this, view),
                    ConfigErrorConsumer(this, view)
                )
            // The disposable is registered with the presenter's compositeDisposable unless either
            // one is null.
            configDisposable?.let {
                presenter.compositeDisposable?.add(it)
            }
        } else {
            view.showToast(R.string.error_no_network)
        }
    }
}
