/*
 * Adds a new delivery address as a Mosby view action that runs against the attached CheckoutView.
 * It checks the network, lets the presenter validate the title and address text, then fetches a
 * token, logs an event and posts the address in one chain. On success it closes the bottom sheet
 * and reloads the address list. The subscription goes into the presenter's compositeDisposable.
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
 * All form values are captured when the action is built, so the request sends the values from that
 * moment even if the form changes later.
 */
class DeliveryAddressPostAction(private val presenter: CheckoutPresenter, private val title:String, private val deliveryAddress:String, private val eventLogs: EventLogs, private val activity: Activity, private val btnView:View,
private val latitude:Double,private  val longitude:Double,private  val isDefault:Boolean,private val customerName:String, private val contactNum:String) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if(!GlobalUtils.isNetworkAvailable(presenter.context)){
            view.showToast(presenter.context.getString(R.string.error_no_network))
        }else{
            // The view is passed in so the validator can report problems itself; if validation
            // fails, no loading indicator or request is started.
            if(presenter.checkDeliveryAddressValidity(title,deliveryAddress,view)) {
                view.showLinearProgressLoading()
                var token: String = ""
                // The post is chained inside flatMap, so it only starts after getToken emits; if
                // mainInteractor is null, nothing is subscribed.
                getSubscription(presenter.mainInteractor?.getToken(view.getAppDatabase(),presenter.context,eventLogs, activity, btnView,"Checkout")?.flatMap {
                    // A non-empty token gets the scheme prefix, for example abc becomes Bearer
                    // abc, while an empty token is sent as is.
                    token = if (it != "") "Bearer $it" else it
                    val deliveryAddressRequest = DeliveryAddressRequest(title, latitude, longitude, isDefault, customerName, contactNum, deliveryAddress)
                    // The event is logged only after a token arrives, right before the post
                    // request is built.
                    presenter.postEventEkLogs(eventLogs, activity, btnView, "Add Delivery Address", "Checkout")
                    presenter.checkoutInteractor?.postDeliveryAddress(token, deliveryAddressRequest)
                })?.subscribe(
                    {
                        view.hideLinearProgressLoading()
                        view.showToast(presenter.context.getString(R.string.delivery_address_added))
                        view.collapseBottomSheet()
                        view.refreshDeliveryAddressList()
                    },
                    {
                        // Only an exact match on this message text clears all data and reloads;
                        // any other error, including a null message, falls to the popup branch.
                        if (it.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.hideLinearProgressLoading()
                            // A null message is passed to the formatter as an empty string.
                            view.showMessagePop(presenter.showErrorMsgs(it.localizedMessage ?: ""))
                        }

                    }
                )?.let { presenter.compositeDisposable?.add(it) }
            }
        }
    }

}
