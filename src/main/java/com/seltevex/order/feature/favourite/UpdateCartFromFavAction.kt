package com.seltevex.order.feature.favourite

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

/**
 * Changes the quantity of a favourite already in the cart: token, then the update call, then the
 * cached cart is loaded, merged with the updated product and saved.
 */
class UpdateCartFromFavAction(
    val presenter: FavouritePresenter,
    val eventLogs: EventLogs,
    val activity: Activity,
    val rllView: View,
    val quantity: String,
    val note: String,
    val warehouseId: Int,
    val cartProductId: Int,
    val previousQuantity: Int,
    val position: Int
) : MvpBasePresenter.ViewAction<FavouriteView> {

    /**
     * previousQuantity and position travel with this action to the failure step, which has what
     * showPreviousQntyIfUpdateError needs.
     */
    override fun run(view: FavouriteView) {
        // Holders shared by the chained steps and the final consumer
        val bearerToken = Ref.ObjectRef<String>().apply { element = "" }
        // Both holders start non-null: an empty token and an empty CartProduct, until the steps
        // fill them.
        val updateCartResp = Ref.ObjectRef<CartProduct>().apply { element = CartProduct() }
        presenter.mainInteractor
            ?.getToken(view.appDatabase, presenter.context, eventLogs, activity, rllView, "Favourite")
            ?.flatMap(UpdateCartFromFavToken(this, bearerToken))
            ?.flatMap(UpdateCartFromFavLoadCart(this, updateCartResp, view))
            ?.flatMap(UpdateCartFromFavMerge(this, updateCartResp, view))
            .getSubscription()
            ?.subscribe(UpdateCartFromFavRefresh(view, updateCartResp), UpdateCartFromFavFailure(this, view))
            ?.let {
                // Disposed together with the presenter's other requests.
                presenter.compositeDisposable?.add(it)
            }
    }
}
