/*
 * Runs the profile login against the MainView it is given. The profile fetched with the bearer
 * token passes through SaveProfileIdFunction, which receives this action, and then
 * CartSaveFunction before reaching the success or error consumer. The subscription is added to the
 * presenter's composite disposable. Nothing starts if the presenter has no profile interactor.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.subscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProfileLoginViewAction<V>(val presenter: MainPresenter,
                                val bearerToken: String,
                                val eventLogs: EventLogs,
                                val activity: Activity,
                                val txvView: View,
                                val warehouseId: Int) : MvpBasePresenter.ViewAction<MainView> {
    override fun run(view: MainView) {
        presenter.profileInteractor?.getProfile(bearerToken)?.flatMap(SaveProfileIdFunction(this))?.flatMap(CartSaveFunction(presenter, view))?.subscription?.subscribe(ProfileLoginSuccessConsumer(this, view), ProfileLoginErrorConsumer(this, view))?.let { presenter.compositeDisposable?.add(it) }
    }
}
