package com.seltevex.order.feature.main

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.subscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProfileLoginViewAction<V>(val presenter: MainPresenter,
                                private val bearerToken: String,
                                private val eventLogs: EventLogs,
                                private val activity: Activity,
                                private val txvView: View,
                                private val warehouseId: Int) : MvpBasePresenter.ViewAction<MainView> {
    override fun run(view: MainView) {
        // Fetches the profile with the bearer token and runs the two login steps in order. The
        // resulting disposable goes into the presenter's composite disposable. If
        // profileInteractor is null, nothing runs.
        presenter.profileInteractor?.getProfile(bearerToken)?.flatMap(ProfileLoginFirstStep(this))?.flatMap(ProfileLoginSecondStep(this, view))?.subscription?.subscribe(ProfileLoginSuccessConsumer(this, view), ProfileLoginErrorConsumer(this, view))?.let { presenter.compositeDisposable?.add(it) }
    }
}
