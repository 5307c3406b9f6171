/*
 * Drives the delivery-address screen: it loads the saved addresses, and it adds, edits and deletes
 * them. Loading reads from the server when the network is up, saving the reply to the local
 * database, and reads only the local database when offline. Every server call first asks
 * MainInteractor for a token, prefixes "Bearer " when it is non-empty, logs a screen event and
 * then calls the checkout or delivery-address interactor inside flatMap. attachView must run
 * before any of these calls, because it creates the interactors and the disposable container. An
 * error whose message equals the session-expired text clears data and reloads the app; other
 * errors are shown to the user.
 */
package com.seltevex.order.feature.deliveryaddress

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.checkout.CheckoutInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.DeliveryAddressRequest
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils

import io.reactivex.disposables.CompositeDisposable

class DeliveryAddressPresenter(var context: Context): BasePresenter<DeliveryAddressView>() {

    /**
     * These three interactors are set only in attachView and nulled in detachView, so while null
     * every ?. chain below evaluates to null and no request is made.
     */
    internal var deliveryAddressInteractor: DeliveryAddressInteractor? = null
    internal var checkoutInteractor: CheckoutInteractor? = null
    internal var mainInteractor: MainInteractor? = null


    /**
     * Fresh interactors and a new CompositeDisposable are made before super.attachView, so
     * subscriptions started after attaching go into this new container.
     */
    override fun attachView(view: DeliveryAddressView) {
        checkoutInteractor = CheckoutInteractor()
        mainInteractor = MainInteractor()
        deliveryAddressInteractor = DeliveryAddressInteractor()
        compositeDisposable = CompositeDisposable()
        super.attachView(view)
    }

    /**
     * Interactors are dropped before super.detachView; calls made after this find null interactors
     * and do nothing.
     */
    override fun detachView() {
        checkoutInteractor = null
        mainInteractor = null
        deliveryAddressInteractor = null
        super.detachView()
    }


    /**
     * Chooses the source by connectivity: online goes through token, event log, fetch and save to
     * the database; offline reads the database alone, with no token or event.
     */
    fun getDeliveryAddress(eventLogs: EventLogs, activity: Activity, txvView: View) {
        if (GlobalUtils.isNetworkAvailable(context)) { // network exist
            // get data from api and save to local db
            getDeliveryAddrFromApi(eventLogs, activity, txvView)
        } else { // no network
            getAddressFromDb()
        }
    }


    fun postDeliveryAddress(title: String, latitude: Double, longitude: Double, isDefault: Boolean,
                            eventLogs: EventLogs, activity: Activity, txvView: View, customerName: String,
                            contactNum: String, deliveryAddress: String){
        /**
         *  On click save delivery address button
         */
        ifViewAttached { view ->
            var toast = ""
            // Written inside the flatMap lambda once the token arrives, so it holds a value only
            // from then on.
            var auth_token = ""
            // Validation runs before the loading dots show; on failure a toast has already been
            // shown and nothing is sent.
            if (validateDeliveryAddress(title, deliveryAddress, contactNum, view)) {
                view.showLinearDotsLoading()
                // If mainInteractor is null this whole chain is null.
                val deliveryAddressSingle = mainInteractor?.getToken(view.getAppDatabase(), context,
                        eventLogs, activity, txvView, "Delivery Address")
                        ?.flatMap { response ->
                            auth_token = if (response != "") "Bearer $response" else response
                            // The request is built only after the token is emitted, from the
                            // values passed to this method.
                            val deliveryAddrReq = DeliveryAddressRequest(title, latitude, longitude, isDefault,
                                    customerName, contactNum, deliveryAddress)
                            // event
                            this.postEventEkLogs(eventLogs, activity, txvView, "Add Delivery Address", "Delivery Address")
                            // call post delivery address
                            checkoutInteractor?.postDeliveryAddress(auth_token, deliveryAddrReq)
                        }

                // On success the loader hides, a confirmation toast shows, the bottom sheet closes
                // and the list is refreshed so the new address appears.
                deliveryAddressSingle.getSubscription()
                        ?.subscribe({ response ->
                            view.hideLinearDotsLoading()
                            toast = context.getString(R.string.delivery_address_added) // Delivery address added.
                            view.showToast(toast)
                            view.collapseBottomSheet()
                            view.refreshDeliveryAddressList()

                        }, { err ->
                            if (err.localizedMessage == "Session Expired! Please login to continue.") {
                                // For an expired session the loader is left as is, since the app
                                // clears its data and reloads.
                                view.clearAllDataAndRelaodApp()
                            } else {
                                view.hideLinearDotsLoading()
                                // Any other error hides the loader and passes its message, or ""
                                // when it has none, through showErrorMsgs into a popup.
                                showMessagePop(showErrorMsgs(err.localizedMessage?: ""))
                            }
                        })
                        ?.let { compositeDisposable?.add(it) }

            }
        }
    }

    /**
     * Same flow as postDeliveryAddress, except that addressId goes to the update call, the logged
     * event is "Update Delivery Address" and the toast reports an update.
     */
    fun updateDeliveryAddress(addressId: Int, title: String, latitude: Double, longitude: Double,
                              isDefault: Boolean, eventLogs: EventLogs, activity: Activity, txvView: View,
                              customerName: String, contactNum: String, deliveryAddress: String){
        ifViewAttached { view ->
            var toast = ""
            var auth_token = ""
            if (validateDeliveryAddress(title, deliveryAddress, contactNum, view)) {
                view.showLinearDotsLoading()
                val deliveryAddressSingle = mainInteractor?.getToken(view.getAppDatabase(), context,
                        eventLogs, activity, txvView, "Delivery Address")
                        ?.flatMap { response ->
                            auth_token = if (response != "") "Bearer $response" else response
                            // The same request shape as for adding is used; addressId travels
                            // separately to pick the address to change.
                            val deliveryAddrReq = DeliveryAddressRequest(title, latitude, longitude, isDefault,
                                    customerName, contactNum, deliveryAddress)
                            // event
                            this.postEventEkLogs(eventLogs, activity, txvView, "Update Delivery Address", "Delivery Address")
                            // call update delivery address
                            checkoutInteractor?.updateDeliveryAddress(auth_token, addressId, deliveryAddrReq)
                        }

                deliveryAddressSingle.getSubscription()
                        ?.subscribe({ response ->
                            view.hideLinearDotsLoading()
                            toast = context.getString(R.string.delivery_address_updated) // Delivery address updated.
                            view.showToast(toast)
                            view.collapseBottomSheet()
                            // Refreshing after the sheet collapses makes the edited values show in
                            // the list.
                            view.refreshDeliveryAddressList()

                        }, { err ->
                            if (err.localizedMessage == "Session Expired! Please login to continue.") {

                                view.clearAllDataAndRelaodApp()

                            } else {
                                view.hideLinearDotsLoading()
                                showMessagePop(showErrorMsgs(err.localizedMessage?: ""))
                            }
                        })
                        ?.let { compositeDisposable?.add(it) }

            }
        }
    }

    /**
     * Unlike add and update, nothing is validated here; only the id is sent.
     */
    fun deleteDeliveryAddress(deliveryAddressId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        /**
         *  On delete delivery address
         */
        ifViewAttached { view ->
            view.showLinearDotsLoading()
            var authToken = ""
            // Like the other calls, this subscription is added to compositeDisposable, so
            // detachView cancels it.
            mainInteractor?.getToken(view.getAppDatabase(), context,
                    eventLogs, activity, txvView, "Delivery Address")
                    ?.flatMap {
                        // For example, a token "abc" becomes "Bearer abc", while an empty token
                        // stays empty and is sent as is.
                        authToken = if (it != "") "Bearer $it" else it
                        // event
                        this.postEventEkLogs(eventLogs, activity, txvView, "Delete Delivery Address", "Delivery Address")
                        deliveryAddressInteractor?.deleteDeliveryAddress(authToken, deliveryAddressId)
                    }
                    .getSubscription()
                    ?.subscribe({ response ->
                        view.hideLinearDotsLoading()
                        // The server's reply string itself is the toast text; no local message is
                        // used.
                        view.showToast(response)
                        view.refreshDeliveryAddressList()
                    }, { err ->
                        if (err.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.hideLinearDotsLoading()
                            showMessagePop(showErrorMsgs(err.localizedMessage?: ""))
                        }
                    })?.let { compositeDisposable?.add(it) }

        }
    }

    /**
     * Chains token, event, fetch and a second flatMap that saves the fetched addresses to the
     * database, so the view receives whatever that save step emits and the local copy is updated
     * before display.
     */
    private fun getDeliveryAddrFromApi(eventLogs: EventLogs, activity: Activity, txvView: View) {

        ifViewAttached { view ->
            var auth_token = ""
            view.showSkeletonLoading()
            // call get delivery address
            var delAddressResponse = DeliveryAddressResponse()
            // The event here logs "Delivery Address" as the screen name and "View Delivery
            // Address" as the value, the reverse of the other calls.
            mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView, "Delivery Address")
                    ?.flatMap { response ->
                        auth_token = if (response != "") "Bearer $response" else response
                        // event
                        this.postEventEkLogs(eventLogs, activity, txvView, "Delivery Address", "View Delivery Address")
                        checkoutInteractor?.getDeliveryAddress(auth_token)
                    }
                    ?.flatMap { addr ->
                        checkoutInteractor?.saveDeliveryAddressResponseToDb(addr, view.getAppDatabase()).getSubscription()
                    }
                    .getSubscription()
                    ?.subscribe({ response ->
                        // Show delivery address in recycler view
                        view.showDeliveryAddressInView(response)
                        // The skeleton is hidden only after the list is handed to the view.
                        view.hideSkeletonLoading()

                    }, { err ->
                        if (err.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            // Errors during the load show in a dialog, not the popup used by add,
                            // update and delete.
                            view.showErrorDialog(showErrorMsgs(err.localizedMessage?: ""))
                            view.hideSkeletonLoading()
                        }
                    })
                    ?.let { compositeDisposable?.add(it) }
        }

    }

    /**
     * Used only when offline; no token is needed because nothing reaches the server.
     */
    private fun getAddressFromDb() {
        /**
         *  Get delivery address from local db
         */
        ifViewAttached { view ->
            view.showSkeletonLoading()
            checkoutInteractor?.getDeliveryAddressResponseFromDb(view.getAppDatabase())
                    .getSubscription()
                    ?.subscribe({ response ->

                        view.showDeliveryAddressInView(response)
                        view.hideSkeletonLoading()

                    }, { err ->
                        if (err.localizedMessage == "Session Expired! Please login to continue.") {
                            view.clearAllDataAndRelaodApp()
                        } else {
                            view.hideSkeletonLoading()
                                // Only an error whose message contains "empty" gets the "No data
                                // found." dialog and the no-data text; other errors just hide the
                                // skeleton.
                                if ((err.localizedMessage ?: "").contains("empty")) {
                                    view.showErrorDialog("No data found.")
                                    view.showNoDataFoundInTextView()
                                }
                        }
                    })
                    ?.let { compositeDisposable?.add(it) }

        }

    }


    /**
     * The trace from getCreateEvent is the input to screenEvent, so the two must run in this
     * order.
     */
    internal fun postEventEkLogs(eventLogs: EventLogs, activity: Activity, view: View,
                                 screenName: String, eventValue: String) {
        val trace = eventLogs.getCreateEvent(activity)
        eventLogs.screenEvent(trace, screenName, activity, view, eventValue)
    }


    /**
     * Checks title first and then location, and stops at the first failure; with title "" and
     * location "" only the title-required toast shows.
     */
    internal fun validateDeliveryAddress(title: String, location:String, contactNum: String,
                                         view: DeliveryAddressView): Boolean{
        if (TextUtils.isEmpty(title)) {
            view.showToast(context.getString(R.string.delivery_address_title_reqd)) // Title is required
            return false
        } else if (TextUtils.isEmpty(location)) {
            view.showToast(context.getString(R.string.delivery_address_location_reqd)) // Location is required
            return false
        }
        // Reached only when both title and location are non-empty.
        return true
    }

}
