package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Holds the inputs for one add-to-cart request; bearerToken and addToCartResp are shared fields the
 * chained steps read and fill in.
 */
class AddToCartAction(val presenter: SubCategoryPresenter,
                                           val position : Int,
                                           val eventLogs: EventLogs,
                                           val activity: Activity,
                                           val txvView: View,
                                           var bearerToken: String,
                                           val productId: Int, val priceId: Int, val quantity: String, val note: String, val warehouseId: Int, var addToCartResp: CartProduct?)
    : MvpBasePresenter.ViewAction<SubCategoryView>{
    /**
     * The button at position is disabled before the chain starts, and only the success and error
     * consumers here get to enable it again.
     */
    override fun run(view: SubCategoryView) {
        view.disableBtn(position)
        // The steps run in order: token, then the request, the response, and the save. An error in
        // any step goes to AddToCartErrorConsumer. The disposable joins the presenter's composite
        // so it is disposed with it.
        presenter.mainInteractor
                ?.getToken(view.appDatabase,presenter.context,eventLogs,activity,txvView,"Sub Category")
                ?.flatMap(AddToCartTokenMapper(this))
                ?.flatMap(AddToCartResponseMapper(this,view))
                ?.flatMap(AddToCartSaveMapper(this,view))
                .getSubscription()
                ?.subscribe(AddToCartSuccessConsumer(this,view), AddToCartErrorConsumer(this,view))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
