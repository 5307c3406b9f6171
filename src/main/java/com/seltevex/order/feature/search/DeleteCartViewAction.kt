/*
 * Deletes one cart product from a search row and then refreshes the cart. The token, delete, cart
 * fetch and database save steps run in that order. A success or error consumer then updates the
 * row.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class DeleteCartViewAction(val presenter: SearchPresenter,
                           val position: Int,
                           val eventLog: EventLogs,
                           val activity: Activity,
                           val txvView: View,
                           val cartProdId: Int,
                           val warehouseId: Int) : MvpBasePresenter.ViewAction<SearchProductView>{
    override fun run(view: SearchProductView) {
        view.disableDeleteBtn(position)
        // One holder per run lets the token step write the bearer value and the fetch step read
        // it. It starts as "" rather than the holder's default null.
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""
        presenter.mainInteractor?.getToken(view.appDatabase,presenter.context,eventLog,activity,txvView,"Search")
            ?.flatMap(DeleteCartTokenFunction(this,bearerToken))
            ?.flatMap(DeleteCartFetchFunction(this,bearerToken))
            ?.flatMap(DeleteCartSaveFunction(this,view))
            .getSubscription()
            ?.subscribe(DeleteCartSuccessConsumer(this,view), DeleteCartErrorConsumer(this,view))?.let {
                presenter.compositeDisposable?.add(it)
            }
    }

}
