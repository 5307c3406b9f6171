package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * Holds the inputs for one add-to-cart request; bearerToken and addToCartResp are shared boxes the
 * chained steps read and fill in.
 */
class SubCategoryPresenterAddToCartApiCall(val presenter: SubCategoryPresenter,
                                           val position : Int,
                                           val eventLogs: EventLogs,
                                           val activity: Activity,
                                           val txvView: View,
                                           val bearerToken: Ref.ObjectRef<String>,
                                           val productId: Int, val priceId: Int, val quantity: String, val note: String, val warehouseId: Int, val addToCartResp: Ref.ObjectRef<CartResponse>)
    : MvpBasePresenter.ViewAction<SubCategoryView>{
    /**
     * The button at position is disabled before the chain starts, and only the Step4 and Step5
     * handlers here get to enable it again.
     */
    override fun run(view: SubCategoryView) {
        view.disableBtn(position)
        presenter.mainInteractor
                ?.getToken(view.appDatabase,presenter.context,eventLogs,activity,txvView,"Sub Category")
                ?.flatMap(SubCategoryPresenterAddToCartApiCallStep1(this))
                ?.flatMap(SubCategoryPresenterAddToCartApiCallStep2(this,view))
                ?.flatMap(SubCategoryPresenterAddToCartApiCallStep3(this,view))
                .getSubscription()
                ?.subscribe(SubCategoryPresenterAddToCartApiCallStep4(this,view), SubCategoryPresenterAddToCartApiCallStep5(this,view))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
