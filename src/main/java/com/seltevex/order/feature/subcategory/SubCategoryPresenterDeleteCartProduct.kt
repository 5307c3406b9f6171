/*
 * Deletes one cart product as a single Rx chain: fetch a token, delete the product, reload the
 * cart, save it to the database, then pass the result to the success or error consumer. Each step
 * reads this object's fields through its outer reference. The token and cart steps also share one
 * mutable bearer-token box.
 */
package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class SubCategoryPresenterDeleteCartProduct(val presenter: SubCategoryPresenter,
                                            val position : Int,
                                            val eventLogs: EventLogs,
                                            val activity: Activity, val txvView: View,
                                            val cartProdId:Int,val warehouseId:Int)
    : MvpBasePresenter.ViewAction<SubCategoryView>{
    override fun run(view: SubCategoryView) {
        // The token step writes this box and the cart step reads it later, so it must be created
        // once per run and passed to both.
        val bearerToken = Ref.ObjectRef<String>()
        bearerToken.element = ""
        // Only the success and error consumers enable the delete button again, so any new exit from
        // this chain has to enable it too.
        view.disableDeleteBtn(position)
        presenter.mainInteractor
                ?.getToken(view.appDatabase,presenter.context,eventLogs,activity,txvView,"Sub Category")
                ?.flatMap(DeleteCartProductTokenFunction(this,bearerToken))
                ?.flatMap(DeleteCartProductCartFunction(this,bearerToken))
                ?.flatMap(DeleteCartProductSaveFunction(this,view))
                .getSubscription()
                ?.subscribe(DeleteCartProductSuccessConsumer(this,view),
                        DeleteCartProductErrorConsumer(this,view))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
