/*
 * Builds the guest variant of the product detail load as one RxJava chain. Configs from the
 * database lead to a token request. The token is stored with a Bearer prefix, and the cart is read
 * from the database and saved back. Its size is then written to preferences before the product is
 * fetched by id. GuestLoginSuccess or GuestLoginError receives the outcome. Configs and the cart
 * travel to the success handler through Ref.ObjectRef boxes rather than through the stream.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

@Suppress("NAME_SHADOWING")
internal class GuestLoginDetailAction(internal val presenter: ProductDetailPresenter,
                                      internal val configResponse: Ref.ObjectRef<ConfigResponse>,
                                      internal val eventLogs: EventLogs,
                                      internal val activity: Activity,
                                      internal val txvView: View,
                                      internal val accToken: Ref.ObjectRef<String>,
                                      internal val accessToken: String,
                                      internal val warehouseId: Int,
                                      internal val productId: Int) : MvpBasePresenter.ViewAction<ProductDetailView> {
    override fun run(view: ProductDetailView) {
        /*cart response shared between the fourth step and the success handler*/
        val cartResp = Ref.ObjectRef<Any>()
        // Starts as an empty CartResponse so the success handler's cast succeeds even before
        // GuestLoginProductMapper overwrites it.
        cartResp.element = CartResponse()

        val disposable: Disposable? = presenter.getConfigsFromDb(view.appDatabase)
                .flatMap(GuestLoginConfigMapper(this, view))
                .flatMap(GuestLoginTokenMapper(this, view))
                .flatMap(GuestLoginCartSaver(this, view))
                .flatMap(GuestLoginProductMapper(this, cartResp))
                ?.getSubscription()
                ?.subscribe(GuestLoginSuccess(this, view, cartResp), GuestLoginError(this, view))

        // Tracked in the presenter's composite so it is disposed with the presenter's other
        // subscriptions. Skipped when either side is null.
        if (disposable != null) presenter.compositeDisposable?.add(disposable)

    }

}
