/*
 * Loads one page of an app category's products for the See-all screen. run shows the skeleton and
 * checks for a network. It then reads configs from the database and chains the config, token and
 * cart mappers before the success or error consumer. The ObjectRef holders and the cartProduct
 * list are handed to those steps, so each step can store what it produced for the success consumer
 * to read. The resulting subscription is kept in the presenter's composite disposable.
 */
package com.seltevex.order.feature.seeall

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref.ObjectRef

internal class AppCategoryAction(val presenter: SeeAllPresenter, val eventLogs: EventLogs, val activity: Activity, val txvView: View, val page: Int, val appCatId: Int): MvpBasePresenter.ViewAction<SeeAllView> {

    @SuppressLint("CheckResult")
    override fun run(view: SeeAllView) {
        view.showSkeletonLoading()
        if(GlobalUtils.isNetworkAvailable(presenter.context)) {
            // Each holder starts with an empty default, so the success consumer reads a non-null
            // value even when no step replaced it.
            var bearerToken = ObjectRef<String>()
            bearerToken.element = ""
            var cartResp = ObjectRef<CartResponse>()
            cartResp.element = CartResponse()
            var configResponse = ObjectRef<ConfigResponse>()
            configResponse.element = ConfigResponse()
            var cartProduct = mutableListOf<CartProduct>()
            // Read once, before the chain starts, and given to the cart mapper.
            val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(presenter.context)

            presenter.getConfigsFromDb(view.appDatabase)
                .flatMap(AppCategoryConfigMapper(this, configResponse, view))
                .flatMap(AppCategoryTokenMapper(this, bearerToken, view))
                .flatMap(AppCategoryCartMapper(this, cartResp, cartProduct, warehouseIdFromPref))
                .getSubscription()
                ?.subscribe(AppCategorySuccessConsumer(this, cartProduct, view, cartResp, configResponse), AppCategoryErrorConsumer(this, view))?.let {
                    presenter.compositeDisposable?.add(it)
                }
        }
        else {
            // Without a network, only a toast is shown and no request is made.
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }
    }
}
