/*
 * Updates an existing delivery address, identified by addressId, as a Mosby view action. It
 * follows the same path as adding one: a network check, presenter validation of the title and
 * address, a token fetch, an event log and then the update request. On success it shows an
 * "updated" toast, closes the bottom sheet and reloads the address list. The disposable is stored
 * in the presenter's compositeDisposable.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.DeliveryAddressRequest
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * addressId chooses which stored address is replaced; the other values form the complete new
 * request body, not only the changed fields.
 */
class DeliveryAddressUpdateAction(private val presenter: CheckoutPresenter, private val title:String, private val deliveryAddress:String, private val eventLogs: EventLogs, private val activity: Activity, private val btnView: View,
                                  private val latitude:Double, private val longitude:Double, private val isDefault:Boolean, private val customerName:String, private val contactNum:String, private val addressId:Int) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if(!GlobalUtils.isNetworkAvailable(presenter.context)){
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }else{
            // If validation fails, the action stops here without showing a loading indicator.
            if(presenter.checkDeliveryAddressValidity(title,deliveryAddress,view)) {
                view.showLinearProgressLoading()
                var token: String = ""
                // The update request is built inside flatMap, so it uses the fresh token; if
                // either interactor is null, the chain yields null and the subscribe call is
                // skipped.
                getSubscription(presenter.mainInteractor?.getToken(view.getAppDatabase(),presenter.context,eventLogs, activity, btnView,"Checkout")?.flatMap {
                    // An empty token stays empty; for example xyz becomes Bearer xyz.
                    token = if (it != "") "Bearer $it" else it
                    val deliveryAddressRequest = DeliveryAddressRequest(title, latitude, longitude, isDefault, customerName, contactNum, deliveryAddress)
                    // The event is logged under the Checkout screen only once the token is
                    // available.
                    presenter.postEventEkLogs(eventLogs, activity, btnView, "Update Delivery Address", "Checkout")
                    presenter.checkoutInteractor?.updateDeliveryAddress(token, addressId, deliveryAddressRequest)
                })?.subscribe(
                    {
                        view.hideLinearProgressLoading()
                        view.showToast(presenter.context.getString(R.string.delivery_address_updated))
                        view.collapseBottomSheet()
                        view.refreshDeliveryAddressList()
                    },
                    {
                        // This is an exact string comparison, so a reworded session message would
                        // show a popup instead of reloading.
                        if (it.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.hideLinearProgressLoading()
                            // Before the popup appears, the message text passes through the
                            // presenter's formatter, with null turned into an empty string.
                            view.showMessagePop(presenter.showErrorMsgs(it.localizedMessage ?: ""))
                        }
                    }
                )?.let { presenter.compositeDisposable?.add(it) }
            }
        }
    }
}
