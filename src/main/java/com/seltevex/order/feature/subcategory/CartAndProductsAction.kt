/*
 * Loads one page of subcategory products together with the stored config and the cart, as a view
 * action run against the sub-category view. A database config read is chained through three
 * flatMap steps. Those steps get the shared Ref holders and the cart product list, which the
 * success consumer reads again at the end. The resulting subscription is added to the presenter's
 * composite disposable.
 */
package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class CartAndProductsAction(val presenter: SubCategoryPresenter, val eventLogs: EventLogs, val activity: Activity, val txvView: View,
                            val accessToken: String, val warehouseId: Int, val categoryId: Int, val page: Int) : MvpBasePresenter.ViewAction<SubCategoryView> {
    override fun run(view: SubCategoryView) {
        // The holders get a default value of the matching type before the chain runs, so the
        // success consumer's casts find a CartResponse and a ConfigResponse.
        val bearerToken = Ref.ObjectRef<Any>()
        bearerToken.element = ""
        val cartResp = Ref.ObjectRef<Any>()
        cartResp.element = CartResponse()
        val configResp = Ref.ObjectRef<Any>()
        configResp.element = ConfigResponse()
        val cartProduct: MutableList<CartProduct> = ArrayList()
        val isSuccess = presenter.getConfigsFromDb(view.appDatabase)
                .flatMap(CartAndProductsConfigFunction(this, configResp, view))
                .flatMap(CartAndProductsCartFunction(this, bearerToken, view))
                .flatMap(CartAndProductsProductsFunction(this, cartResp, cartProduct))
        // Safe calls skip subscribing and registering when either the chain or its subscription is
        // null.
        isSuccess?.getSubscription()
                ?.subscribe(CartAndProductsSuccessConsumer(this, view, cartProduct, cartResp, configResp),
                        CartAndProductsErrorConsumer(this, view))
                ?.let { presenter.compositeDisposable?.add(it) }
    }
}
