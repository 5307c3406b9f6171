/*
 * Runs as a view action against OrderView. It starts from the configs stored in the database and
 * passes each result through AssociateConfigStep, AssociateProfileStep, AssociateSaveCartStep,
 * AssociateSaveToDbStep and AssociateLoadingStep. Three Ref holders carry results across the steps
 * and on to OrderPresenterAssociateApiCallSuccessConsumer. The subscription is kept in the
 * presenter's composite disposable.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * Chains the associate, profile, cart, save-cart and Firebase calls for an associate login. Each step's
 * result flows into the next through flatMap, so a failure at any step skips the rest and reaches
 * the error consumer.
 */
class AssociateApiCallViewAction(
        val presenter: OrderPresenter,
        val eventLogs: EventLogs,
        val orderActivity: Activity,
        val btnLogin: View,
        val bearerToken: String,
        val warehouseId: Int
) : MvpBasePresenter.ViewAction<OrderView> {

    override fun run(view: OrderView) {
        // Each holder starts as an empty object, so a step or consumer that reads it before it is
        // filled gets empty fields rather than an unset element.
        val configRes: Ref.ObjectRef<ConfigResponse> = Ref.ObjectRef()
        configRes.element = ConfigResponse()
        val cartResponse: Ref.ObjectRef<CartResponse> = Ref.ObjectRef()
        cartResponse.element = CartResponse()
        // signUpResponse is shared by AssociateSaveCartStep and AssociateLoadingStep, and
        // cartResponse by AssociateLoadingStep and the success consumer.
        val signUpResponse: Ref.ObjectRef<SignUpResponse> = Ref.ObjectRef()
        signUpResponse.element = SignUpResponse()
        // The holders are created even without a network; offline, nothing is subscribed and only
        // the toast shows.
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {

            presenter?.run {
                presenter.getConfigsFromDb(view.appDatabase)
                        .flatMap(
                                AssociateConfigStep(
                                        this@AssociateApiCallViewAction, configRes))
                        .flatMap(
                                AssociateProfileStep(
                                        this@AssociateApiCallViewAction))
                        ?.flatMap(
                                AssociateSaveCartStep(
                                        this@AssociateApiCallViewAction, signUpResponse))
                        ?.flatMap(
                                AssociateSaveToDbStep(
                                        this@AssociateApiCallViewAction, view))
                        ?.flatMap(
                                AssociateLoadingStep(
                                        this@AssociateApiCallViewAction,cartResponse, signUpResponse))
            }?.getSubscription()?.subscribe(
                    OrderPresenterAssociateApiCallSuccessConsumer<Any?>(
                            this, view, cartResponse),
                    OrderPresenterAssociateApiCallErrorConsumer<Any?>(this, view))?.let {
                // Because it is held in the composite, disposing the composite also ends this
                // chain.
                presenter.compositeDisposable?.add(it)
            }
        } else {
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }
    }
}
