/*
 * Applies one cart product's quantity change as a deferred action on the order view. With a
 * network, an Rx chain reads configs from the local database and runs them through the config and
 * token mappers. It then merges the resulting product into the stored cart, recomputes totals,
 * saves the cart, joins cached offers and renders the re-arranged list. Reference holders and
 * local variables carry the config and the saved cart from early stages to the success callback,
 * and failures are sorted by message text.
 */
package com.seltevex.order.feature.order

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * The mappers receive this action, so they can read its public fields; previousQuantity and
 * updatePosition serve only to roll the row back.
 */
class UpdateCartAction(
        val presenter: OrderPresenter,
        val context: Context,
        val eventLogs: EventLogs,
        val orderActivity: Activity,
        val btnLogin: View,
        val quantity: String,
        val note: String,
        val warehouseId: Int,
        val cartProductId: Int,
        private val previousQuantity: Int,
        private val updatePosition: Int) : MvpBasePresenter.ViewAction<OrderView> {

    /**
     * The cart, config and token holders start empty. Later steps of the chain fill them
     * in, and the success callback reads them.
     */
    override fun run(view: OrderView) {
        var cartProduct = CartProduct()
        val accToken = Ref.ObjectRef<String>()
        accToken.element = ""
        val configResponse = Ref.ObjectRef<ConfigResponse>()
        configResponse.element = ConfigResponse()
        var cartResponse = CartResponse()

        if (GlobalUtils.isNetworkAvailable(context)) {
            // Each stage starts only after the previous one emits, so the config holder and the
            // product are set before later stages read them.
            getSubscription(presenter.getConfigsFromDb(view.getAppDatabase())
                    ?.flatMap(UpdateCartConfigMapper(
                            this,
                            configResponse,
                            view))
                    ?.flatMap(UpdateCartTokenMapper(this, accToken))
                    ?.flatMap {
                        // Kept for the merge two stages on; what this stage passes on is the cart
                        // read from the database.
                        cartProduct = it

                        presenter.orderInteractor?.getCartFromDb(view.getAppDatabase())
                    }
                    ?.flatMap {
                        // A null or empty stored list becomes an empty copy, so the product is
                        // simply appended.
                        val cartProducts: MutableList<CartProduct> = ArrayList()
                        if (!it.cartProducts.isNullOrEmpty())
                            cartProducts.addAll(it.cartProducts!!)
                        // Example: ids [5, 7, 9] with cartProductId 7 give index 1. An absent
                        // id gives -1, and the product is appended.
                        val updatedPosition = cartProducts.indexOfFirst { it.id == cartProductId }

                        if (updatedPosition >= 0) cartProducts[updatedPosition] = cartProduct else cartProducts.add(cartProduct)
                        it.cartProducts = cartProducts
                        // Totals are recomputed after the merge, so the saved cart carries the new
                        // quantity's price.
                        val response = presenter.calculateCartTotal(it)

                        getSubscription(presenter.orderInteractor?.saveCartToDb(response, view.getAppDatabase()))
                    }
                    ?.flatMap {
                        // Saved here because the next stage emits offers, not the cart.
                        cartResponse = it
                        // Offers are cached only once the offers tab has loaded; without them
                        // the cart is still shown, with no offer row.
                        presenter.offerInteractor?.getOffersFromDb(view.getAppDatabase())
                                ?.onErrorReturnItem(OfferReArrangedDbModel())
                    })?.subscribe({
                        // Wraps the offer list in the ProductResponse shape that
                        // reArrangeCartOfferList takes alongside the cart.
                        val apiResponse = ProductResponse()
                        apiResponse.data = it?.offerList

                        val cartReArrangedList = presenter.reArrangeCartOfferList(cartResponse, apiResponse)

                        view.showCartResponseInView(cartReArrangedList, configResponse.element, true, cartResponse)
                        view.hideSkeletonLoading()
                    }, {
                        // Errors are told apart only by message text, checked in this order; an
                        // exact session-expiry message clears all data and reloads.
                        if (it.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else if (it.localizedMessage == "Product was not found") {
                        } else if ((it.localizedMessage ?: "").contains("400")) {

                            PreferenceUtils.saveCartNumberToPreference(context, "")

                            val errorMsg = context?.getString(R.string.city_currently_closed,
                                    PreferenceUtils.getWarehouseTitleFromPref(context))

                            // Example: the message "City closed 400 Bad Request" is shown as "City
                            // closed ", the text before the first "400".
                            view.showErrorMsgAndReloadApp((it.localizedMessage ?: errorMsg)?.substringBefore("400"))


                        } else if ((it.localizedMessage ?: "") == "warehouse change") {
                            // As in the 400 branch, the stored cart number is cleared before the
                            // app reloads.
                            PreferenceUtils.saveCartNumberToPreference(context, "")

                            view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")


                        } else {
                            // Any other error keeps the app running: the dialog shows, the row
                            // reverts to previousQuantity and the skeleton hides.
                            view.showErrorDialog(presenter.showErrorMsgs(it.localizedMessage ?: ""))

                            view.showPreviousQuantity(previousQuantity, updatePosition)

                            view.hideSkeletonLoading()
                        }

                    })
                    ?.let { presenter.compositeDisposable?.add(it) }

        } else {
            // Offline, nothing is read or saved; the row reverts and a toast explains why.
            view.showPreviousQuantity(previousQuantity, updatePosition)

            view.showToast(context.getString(R.string.error_no_network))
        }
    }

}
