/*
 * Deletes the cart rows for the cart number stored in preferences. On success it restarts the app
 * with the given warehouse title; on failure it shows a toast. The title is kept on the action so
 * the success consumer can read it.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class DeleteCartTableAction(private val presenter: MainPresenter, val warehouseTitle: String) : MvpBasePresenter.ViewAction<MainView> {

    override fun run(view: MainView) {
        presenter.cartInteractor?.deleteCartDataFromDb(PreferenceUtils.getCartNumberFromPreference(presenter.context), view.appDatabase)?.getSubscription()?.subscribe(DeleteCartTableSuccessConsumer(this, view), DeleteCartTableErrorConsumer(view))
    }
}
