/*
 * Reads the stored site config through the splash interactor and subscribes the success and error
 * consumers. The subscription is kept in the presenter's composite disposable.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * get site config responseData from db.
 */
internal class ConfigRespFromDbAction(internal val presenter: MainPresenter) : MvpBasePresenter.ViewAction<MainView> {
    override fun run(view: MainView) {
        val configResp = presenter.splashInteractor?.getConfigResponseFromDb(view.appDatabase)
                .getSubscription()?.subscribe(ConfigRespSuccessConsumer(view),ConfigRespErrorConsumer(this,view))
        // Nothing is added when the subscription result is null.
        configResp?.let {
            presenter.compositeDisposable?.add(it)
        }
    }
}
