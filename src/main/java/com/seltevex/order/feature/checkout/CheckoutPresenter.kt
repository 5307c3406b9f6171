package com.seltevex.order.feature.checkout

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.PostPaymentRequest
import com.seltevex.order.feature.shared.model.response.Outlet
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.feature.updateprofile.EditProfileInteractor
import com.seltevex.order.utils.util.GlobalUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import java.util.Calendar
import java.util.Locale

/**
 * Presenter for the checkout screen covering delivery addresses, payment methods, cart
 * confirmation, coupons, pickup orders and payment. Interactors exist only between attachView and
 * detachView, so every call made outside that window is a no-op through the safe calls.
 */
class CheckoutPresenter(var context: Context) : BasePresenter<CheckoutView>() {

    private var checkoutInteractor: CheckoutInteractor? = null

    private var mainInteractor: MainInteractor? = null

    private var orderInteractor: OrderInteractor? = null

    private var cartInteractor: CartInteractor? = null

    private var splashInteractor: SplashInteractor? = null

    private var profileInteractor: ProfileInteractor? = null

    private var editProfileInteractor: EditProfileInteractor? = null

    override fun attachView(view: CheckoutView) {
        super.attachView(view)

        checkoutInteractor = CheckoutInteractor()
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        cartInteractor = CartInteractor()
        splashInteractor = SplashInteractor()
        profileInteractor = ProfileInteractor()
        editProfileInteractor = EditProfileInteractor()
        // A fresh CompositeDisposable is created on each attach because detachView disposes the
        // previous one, and a disposed composite immediately disposes anything added to it
        // afterwards.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {

        checkoutInteractor = null
        mainInteractor = null
        orderInteractor = null
        cartInteractor = null
        splashInteractor = null
        profileInteractor = null
        editProfileInteractor = null
        // Disposing here cancels every request still in flight, so no success or error callback
        // reaches the view after it has been detached.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun postDeliveryAddress(title: String, latitude: Double, longitude: Double, isDefault: Boolean, eventLogs: EventLogs, activity: Activity, btnView: View, customerName: String, contactNum: String, deliveryAddress: String) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {

                if (checkDeliveryAddressValidity(title, deliveryAddress, view)) {

                    view.showProgress(true)

                    val session = SessionManager.instance

                    val token = session.token
                    // An empty token is passed on as the empty string, without the "Bearer "
                    // prefix, so the request carries a blank header value rather than "Bearer ".
                    val bearerToken = if (token != "") "Bearer $token" else token

                    compositeDisposable?.add(
                        (checkoutInteractor?.postDeliveryAddress(bearerToken, title, deliveryAddress, latitude, longitude, isDefault)
                            ?.subscribe({
                                postEventEkLogs(eventLogs, activity, btnView, "Delivery address", "Save")
                                // The cast assumes the response list is already a MutableList of
                                // DeliveryAddress. Any other runtime type throws inside the
                                // success callback.
                                checkoutInteractor?.deliveryAddrDao?.insertDeliveryAddrs(it.data.addresses as MutableList<DeliveryAddress>)

                                //Do profile update also
                                compositeDisposable?.add(
                                    (editProfileInteractor?.postEditInfo(bearerToken, customerName, contactNum)
                                        ?.subscribe({
                                            // The screen closes only when both the address request
                                            // and the profile request succeed.
                                            view.finishActivity()
                                        }, {
                                            view.handleError(it)

                                            view.showProgress(false)
                                        }))
                                )

                                // The progress indicator is hidden as soon as the profile request
                                // starts, not when it finishes. A profile error hides it again at
                                // line 96.
                                view.showProgress(false)
                            }, {

                                // On an address failure the progress indicator is not hidden in
                                // this callback.
                                view.handleError(it)
                            }))
                    )
                }
            }
        })

    fun updateDeliveryAddress(addressId: Int, title: String, latitude: Double, longitude: Double, isDefault: Boolean, eventLogs: EventLogs, activity: Activity, btnView: View, customerName: String, contactNum: String, deliveryAddress: String) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                // Uses the same title and location checks as a new address. The existing address
                // is identified by addressId.
                if (checkDeliveryAddressValidity(title, deliveryAddress, view)) {
                    view.showProgress(true)

                    val session = SessionManager.instance

                    val token = session.token
                    val bearerToken = if (token != "") "Bearer $token" else token

                    // Unlike postDeliveryAddress, the local address table is not written here, so
                    // the database keeps the old version of this address until the next full
                    // fetch.
                    compositeDisposable?.add(
                        (checkoutInteractor?.updateDeliveryAddress(bearerToken, addressId, title, deliveryAddress, latitude, longitude, isDefault)
                            ?.subscribe({
                                postEventEkLogs(eventLogs, activity, btnView, "Delivery address", "Save")

                                //Do profile update also
                                compositeDisposable?.add(
                                    (editProfileInteractor?.postEditInfo(bearerToken, customerName, contactNum)
                                        ?.subscribe({
                                            view.finishActivity()
                                        }, {
                                            view.handleError(it)

                                            view.showProgress(false)
                                        }))
                                )

                                view.showProgress(false)
                            }, {

                                view.handleError(it)
                            }))
                    )
                }
            }
        })

    /**
     * Without a network the screen is filled from the locally cached addresses and payment methods
     * instead of the API.
     */
    fun getDeliveryAddressAndPaymentMethods(eventLogs: EventLogs, activity: Activity, btnView: View) {
        if (GlobalUtils.isNetworkAvailable(context))
            getDeliveryAddrAndPaymentMethodsFromApi(eventLogs, activity, btnView)
        else
            getAddressAndPaymentMethodFromDb()

    }

    private fun getDeliveryAddrAndPaymentMethodsFromApi(eventLogs: EventLogs, activity: Activity, btnView: View) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {

                view.showProgress(true)

                val session = SessionManager.instance

                val token = session.token
                val bearerToken = if (token != "") "Bearer $token" else token

                // The API response drives the local cache. Addresses already stored in the
                // database are read first so their ids can be sent for deletion before the fresh
                // list is inserted.
                val single =
                    checkoutInteractor?.getDeliveryAddressAndPaymentMethods(bearerToken)?.doIfSuccessful { response ->

                        val session = SessionManager.instance

                        val token = session.token
                        // This shadows the outer token with a fresh read from the session, taken
                        // when the API response arrives.
                        val bearerToken = if (token != "") "Bearer $token" else token

                        checkoutInteractor?.deliveryAddrDao?.getDeliveryAddress()
                            ?.doIfSuccessful {

                                val daIds = arrayListOf<Int>()

                                it.forEach {
                                    daIds.add(it.id)
                                }

                                // The ids are sent as one comma-separated string. For example, ids
                                // 3, 7 and 9 become "3,7,9".
                                val stringId = TextUtils.join(",", daIds)

                                // The delete call is made only when at least one cached address
                                // exists, so an empty string is never sent.
                                if (daIds.isNotEmpty())

                                    splashInteractor?.deleteAddresses(bearerToken, stringId)?.doIfSuccessful {

                                        //Insert addresses to DB
                                        checkoutInteractor?.deliveryAddrDao?.insertDeliveryAddrs(it.data)

                                    }?.doIfFailed { err ->

                                    }?.doIfError {
                                    }


                                // This insert runs whether or not the delete call was issued, and
                                // it does not wait for the delete to finish.
                                checkoutInteractor?.deliveryAddrDao?.insertDeliveryAddrs(response.data.addresses as MutableList<DeliveryAddress>)

                                //Add the default delivery address
                                GlobalHolder.deliveryAddress = response.data.default_address

                            }?.doIfFailed { err ->

                                checkoutInteractor?.deliveryAddrDao?.insertDeliveryAddrs(response.data.addresses as MutableList<DeliveryAddress>)

                            }?.doIfError { err ->

                            }

                        //Insert payment methods to DB

                        checkoutInteractor?.paymentMethodsDao?.insertPaymentMethods(response.data.payment_methods as MutableList<PaymentMethods.DataPayment>)

                    }?.doIfFailed { err ->

                        view.handleError(err)

                    }?.doIfError { err ->

                    }?.setFinally {
                        // The progress indicator is hidden here on every outcome of the API call,
                        // including the error branch, which has no other handling.
                        view.showProgress(false)
                    }

                compositeDisposable?.add(single?.subscribe())
            }
        })

    private fun getAddressAndPaymentMethodFromDb() =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                // Both database reads must succeed before the view is updated. If either one
                // fails, nothing is shown, because the failure and error branches are empty.
                compositeDisposable?.add(
                    Single.zip(checkoutInteractor?.deliveryAddrDao?.getDBdeliveryAddr(),
                        checkoutInteractor?.paymentMethodsDao?.getPaymentMethods(),
                        BiFunction<List<DeliveryAddress>, List<PaymentMethods.DataPayment>, DeliveryAddrPaymentApiResponse> { deliveryAddrList, paymentMethods ->
                            DeliveryAddrPaymentApiResponse(
                                deliveryAddrList,
                                paymentMethods
                            )
                        }).doIfSuccessful {

                        view.onDelAddrAndPmtMethodRetrieved(it)

                    }.doIfFailed {

                    }.doIfError {

                    }.subscribe()
                )
            }
        })

    /**
     * A deliveryAddressId of "-1" stands for no address selected, and it stops the request before
     * any network call.
     */
    fun confirmCart(deliveryAddressId: String, paymentMethodId: String, couponCode: String, note: String, eventLogs: EventLogs, activity: Activity, btnView: View) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                if (validateDeliveryAddress(deliveryAddressId, view)) {
                    view.showProgress(true)

                    val session = SessionManager.instance

                    val token = session.token
                    val bearerToken = if (token != "") "Bearer $token" else token

                    compositeDisposable?.add(
                        (checkoutInteractor?.confirmCart(bearerToken, paymentMethodId, deliveryAddressId, couponCode, note)
                            ?.subscribe({
                                postEventEkLogs(eventLogs, activity, btnView, "Confirm cart", "Next")

                                view.updateCheckoutPage(it.data)

                                view.showProgress(false)
                            }, {

                                //Show dialog
                                showDialog(it, view)
                                it.printStackTrace()
                                view.showProgress(false)
                            }))
                    )
                }
            }
        })

    /**
     * The token is read inside the stream, so it is taken when the stream is subscribed rather
     * than when the method is called.
     */
    fun checkCouponCode(cartId: Int, couponode: String, eventLogs: EventLogs, activity: Activity, btnView: View) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                view.showProgress(true)

                var bearerToken: String

                compositeDisposable?.add(
                    Single.fromCallable { SessionManager.instance.token }
                        .flatMap { token: String ->
                            bearerToken = if (token != "") "Bearer $token" else token

                            // The event is logged before the coupon request is made, so it is
                            // recorded whether or not the coupon is accepted.
                            postEventEkLogs(eventLogs, activity, btnView, "Coupon", "Checkout")

                            checkoutInteractor?.checkCouponCode(bearerToken, cartId, couponode)
                        }
                        .subscribe({
                            view.onCheckCouponCodeSuccess(it.data.id, it.success)
                            view.showProgress(false)
                        }, {
                            view.handleError(it)

                            //Show and clear coupon code
                            view.showAndClearCouponCode(cartId)

                            view.showProgress(false)
                        })
                )
            }
        })

    /**
     * When toCallPmtAndDelivery is true, addresses and payment methods are loaded after the cart
     * call finishes, whatever its outcome.
     */
    fun getCartFromApi(eventLogs: EventLogs, activity: Activity, btnView: View, toCallPmtAndDelivery: Boolean) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                view.showProgress(true)

                val session = SessionManager.instance

                val token = session.token
                val bearerToken = if (token != "") "Bearer $token" else token

                val single =
                    cartInteractor?.getCurrentCart(bearerToken, GlobalHolder.currentCartId)?.doIfSuccessful { response ->
                        view.onCartRetrievedFromApi(response)

                        view.showProgress(false)
                    }?.doIfFailed {
                        view.handleError(it)

                        view.showProgress(false)
                        // The screen is closed when the cart cannot be loaded, but the chained
                        // address load in setFinally can still start afterwards.
                        view.finishView()
                    }?.doIfError {

                    }?.setFinally {
                        if (toCallPmtAndDelivery)
                            getDeliveryAddressAndPaymentMethods(eventLogs, activity, btnView)
                    }

                compositeDisposable?.add(single?.subscribe())
            }
        })

    /**
     * Returns false and shows a toast only when deliveryId is the "-1" value. Every other string
     * is accepted.
     */
    private fun validateDeliveryAddress(deliveryId: String, view: CheckoutView): Boolean {
        var deliveryAddressIsValid = true

        if (deliveryId == "-1") {

            deliveryAddressIsValid = false

            val msg = context.getString(R.string.add_delivery_address_error)
            view.showToast(msg)
        }

        return deliveryAddressIsValid
    }

    fun postPayment(postPaymentRequet: PostPaymentRequest, eventLogs: EventLogs, activity: Activity, txvView: View) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                view.showProgress(true)

                val session = SessionManager.instance

                val token = session.token
                val bearerToken = if (token != "") "Bearer $token" else token

                compositeDisposable?.add(
                    (checkoutInteractor?.postPayment(bearerToken, postPaymentRequet)
                        ?.subscribe({ paymentResponse ->

                            view.showProgress(false)
                            // A null data field skips the success screen silently. The non-null
                            // assertions inside throw if any nested field is missing.
                            paymentResponse.data?.let { it2 ->
                                view.showCheckoutSuccess(it2.allData!!.code!!, it2.allData?.orderId!!, it2.allData.orderType!!, it2.allData.paymentDetail?.charged!!)

                            }
                        }, {

                            view.handleError(it)

                            view.showProgress(false)
                        }))
                )
            }
        })

    fun getPromoCodes(cartId: Int) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                view.showProgress(true)

                val session = SessionManager.instance

                val token = session.token
                val bearerToken = if (token != "") "Bearer $token" else token

                compositeDisposable?.add(
                    (checkoutInteractor?.getPromotions(bearerToken, cartId)
                        ?.subscribe({

                            view.onPromoCodeAvailable(it.data.content)

                            view.showProgress(false)
                        }, {
                            view.handleError(it)

                            view.showProgress(false)
                        }))
                )
            }
        })

    private fun postEventEkLogs(eventLogs: EventLogs, view: Activity, btnView: View, screenName: String, eventName: String) {
        val createData = eventLogs.getCreateEvent(view)

        eventLogs.screenEvent(createData, screenName, view, btnView, eventName)
    }

    /**
     * Only the first missing field is reported. The title is checked before the location, so at
     * most one toast is shown.
     */
    private fun checkDeliveryAddressValidity(title: String, location: String, view: CheckoutView): Boolean {
        var isValid = true

        if (title.isEmpty()) {
            isValid = false

            val msg = context.getString(R.string.delivery_address_title_reqd)
            view.showToast(msg)
        } else if (location.isEmpty()) {
            isValid = false

            val msg = context.getString(R.string.delivery_address_location_reqd)
            view.showToast(msg)
        }
        return isValid
    }

    /**
     * The view always receives a non-null note. A null or empty note becomes "", and line breaks
     * become spaces.
     */
    fun isOrderNoteValid(orderNote: String?) {
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {

                if (!orderNote.isNullOrEmpty())
                    view.isOrderNoteValid(replaceNextLineWithSpace(orderNote))
                else
                    view.isOrderNoteValid("")
            }
        })
    }

    //Replace line breaks in the note with spaces
    fun replaceNextLineWithSpace(orderNode: String): String {
        // Only "\n" is replaced. A Windows-style "\r\n" leaves the "\r" in place, so the result is
        // "a\r b".
        return orderNode.replace("\n", " ")
    }

    //Get the outlets under the current warehouse
    fun getOutletsOfSelectedWarehouse() =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                compositeDisposable?.add(
                    mainInteractor?.getWarehouses()?.doIfSuccessful {
                        // Both values come from the same warehouse list, so the outlets and the
                        // opening hours always describe the same warehouse.
                        view.onOutletRetrieved(getOutletList(it, GlobalHolder.currentwarehouseId))
                        //Set the opening closing time of the current warehouse
                        view.setOpeningClosingTime(getOpeningClosingTimeOfCurrentWarehouse(it, GlobalHolder.currentwarehouseId))
                    }?.doIfFailed {
                        view.handleError(it)
                    }?.doIfError {
                        view.handleError(it)
                    }?.subscribe()
                )
            }
        })

    /**
     * Falls back to the first warehouse when no id matches. The first outlet is marked as
     * selected, and the result is empty when there are no warehouses or no outlets.
     */
    private fun getOutletList(warehouses: List<Warehouse>?, currentWarehouse: Int): List<Outlet> {
        val outletList = arrayListOf<Outlet>()
        if (!warehouses.isNullOrEmpty()) {

            var warehouse = warehouses[0]
            //Get the warehouse with the current warehouse id
            for (c in 0 until warehouses.size) {
                // The loop does not stop at the first match, so when ids repeat the last matching
                // warehouse is used.
                if (warehouses[c].id != null && warehouses[c].id == currentWarehouse)
                    warehouse = warehouses[c]
            }
            //Add the outlets of the selected warehouse
            warehouse.outlets?.let { outletList.addAll(it) }

            //Set default selected outlet
            if (outletList.isNotEmpty()) outletList[0].isSelected = true
        }

        return outletList
    }

    /**
     * Produces a string such as "09:00 and 21:00", which checkIfSelectedTimeFallsInOpeningHrs
     * splits on "and". Missing bounds produce the text "null".
     */
    private fun getOpeningClosingTimeOfCurrentWarehouse(warehouses: List<Warehouse>?, currentWarehouse: Int): String {
        return if (!warehouses.isNullOrEmpty()) {
            var warehouse = warehouses[0]

            //Get the warehouse with the current warehouse id
            for (c in 0 until warehouses.size) {
                if (warehouses[c].id != null && warehouses[c].id == currentWarehouse)
                    warehouse = warehouses[c]
            }

            //Return the opening/closing time
            return "${warehouse.bounds?.openingTime} and ${warehouse.bounds?.closingTime}"
        } else ""
    }

    fun getProfileFromDb() =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                compositeDisposable?.add(
                    profileInteractor?.getProfile()!!
                        .doIfSuccessful {
                            // Assumes the profile list has at least one row. An empty list throws
                            // an IndexOutOfBoundsException.
                            GlobalHolder.profileModel = it[0]
                            view.onProfileRetrievedFromDb()
                        }.doIfFailed {

                        }.doIfError {

                        }.setFinally {

                        }.subscribe()

                )
            }
        })

    /**
     * The field checks run before the time checks, and the && means the time check is skipped when
     * a field is invalid.
     */
    fun doPickUpCheckoutApiCall(paymentMethodId: Int, outletId: String, pickUpDate: String, pickUpTime: String, couponCode: String?, customerName: String, contactNum: String, pickUpNote: String, eventLogs: EventLogs, activity: Activity, btnView: View, openingClosingTime: String) =
        ifViewAttached(object : ViewAction<CheckoutView> {
            override fun run(view: CheckoutView) {
                //If the pick up date is today's... validate to see if the closing/opening time matches
                if (checkIfPickUpFieldsAreValid(pickUpDate, pickUpTime, customerName, contactNum, view, openingClosingTime)
                    && handleTimeValidity(pickUpDate, pickUpTime, view, openingClosingTime)) {

                    view.showProgress(true)

                    val session = SessionManager.instance
                    val token = session.token
                    val bearerToken = if (token != "") "Bearer $token" else token

                    compositeDisposable?.add(
                        (orderInteractor?.postPickUpCheckout(
                            bearerToken,
                            paymentMethodId,
                            outletId,
                            //Format date and time as yyyy-MM-dd HH:mm:00
                            "${pickUpDate.replace("/", "-")} $pickUpTime:00",
                            couponCode,
                            customerName,
                            contactNum,
                            pickUpNote
                        )
                            ?.subscribe({

                                view.showProgress(false)
                                it.let { it2 ->
                                    view.showCheckoutSuccess(it2.data.code!!, it2.data.orderId!!, it2.data.orderType!!, it2.data.paymentDetail?.charged!!)
                                }

                                // Events are logged after the success screen is shown, and the
                                // assertion on paymentDetail throws if it is null.
                                postEventEkLogs(eventLogs, activity, btnView, "PickUp checkout", totalPriceEvent(it.data.paymentDetail!!.charged))

                            }, {

                                view.handleError(it)

                                view.showProgress(false)
                            }))
                    )
                }
            }
        })

    private fun checkIfPickUpFieldsAreValid(pickUpDate: String, pickUpTime: String, customerName: String, contactNum: String, view: CheckoutView, openingClosingTime: String): Boolean {
        var isValid = true
        if (pickUpDate.isEmpty()) {
            isValid = false
            val msg = context.getString(R.string.pick_up_date_reqd)
            view.showToast(msg)
        } else if (pickUpTime.isEmpty()) {
            isValid = false
            val msg = context.getString(R.string.pick_up_time_reqd)
            view.showToast(msg)
        } else if (customerName.isEmpty()) {
            isValid = false
            val msg = context.getString(R.string.customer_name_reqd)
            view.showToast(msg)
        } else if (contactNum.isEmpty()) {
            isValid = false
            val msg = context.getString(R.string.customer_nnum_reqd)
            view.showToast(msg)
        } else if (contactNum.length < 10 || contactNum.length > 10) {
            isValid = false
            val msg = context.getString(R.string.mobile_must_be_valid)
            view.showToast(msg)
        }

        return isValid
    }

    /**
     * The time is expected as "HH:mm". A missing part defaults to "00", and a non-numeric part
     * throws when toInt is called.
     */
    private fun handleTimeValidity(pickUpDate: String, pickUpTime: String, view: CheckoutView, openingClosingTime: String): Boolean {
        var isValid = true

        var sPickUpHour = pickUpTime.substringBefore(":")
        var sPickUpMinute = pickUpTime.substringAfter(":")

        if (sPickUpHour.isEmpty()) sPickUpHour = "00"
        if (sPickUpMinute.isEmpty()) sPickUpMinute = "00"

        // isTodaysDate expects "-" separators, unlike the "/" handled at line 548, and it indexes
        // three parts. A date without dashes throws.
        if (isTodaysDate(pickUpDate)) {

            //If the selected time falls within the working hours
            if (checkIfSelectedTimeFallsInOpeningHrs(sPickUpHour.toInt(), sPickUpMinute.toInt(), openingClosingTime)) {

                //Now we check if the selected time doesnt fall below the present time
                if (checkIfSelectedTimeIsValid(sPickUpHour.toInt(), sPickUpMinute.toInt())) {
                    isValid = true
                } else {

                    //Selected time is invalid
                    isValid = false
                    view.showToast(R.string.pickUp_time_invalid)

                }
            } else {
                //Error... outlet is closed
                isValid = false
                view.showToast(R.string.outlet_closed_msg)
            }
        } else {

            //Check the opening time

            //If the selected time falls within the working hours
            if (checkIfSelectedTimeFallsInOpeningHrs(sPickUpHour.toInt(), sPickUpMinute.toInt(), openingClosingTime)) {
                isValid = true
            } else {
                //Error... outlet is closed
                isValid = false
                view.showToast(R.string.outlet_closed_msg)
            }
        }

        return isValid
    }

    //Check if the user selected time falls within opening and closing hours
    private fun checkIfSelectedTimeFallsInOpeningHrs(sHour: Int, sMinute: Int, openingClosingTime: String): Boolean {

        var isTimeWithinOpeningClosing = false

        val openingT = openingClosingTime.substringBefore(" and").trim()
        // The closing part keeps its leading space, which the trim calls below remove. For
        // example, "09:00 and 21:30" gives an opening of 09:00 and a closing of 21:30.
        val closingT = openingClosingTime.substringAfter("and")

        if (openingT.isNotEmpty() && closingT.isNotEmpty()) {
            val openingTParts = openingT.split(":")
            val closingTParts = closingT.split(":")

            //Grab the hour and minute parts
            val openingHr = openingTParts[0].trim().toInt()
            val openingMins = openingTParts[1].trim().toInt()
            val closingHr = closingTParts[0].trim().toInt()
            val closingMins = closingTParts[1].trim().toInt()

            //Now we check if the selected time falls within the opening hours range

            //If selected time hr is within the range of the opening and closing hr
            if (sHour in openingHr..closingHr) {

                //Then if the selected hr is equal to opening hr
                isTimeWithinOpeningClosing = if (sHour == openingHr) {

                    //Now check if the selected minutes is equal to or greater than the minutes in the opening time
                    sMinute >= openingMins
                } else if (sHour == closingHr) {

                    //Now check if the selected minutes is equal to or less than the minutes in the closing time
                    sMinute <= closingMins

                } else {
                    //The hr selected falls within this range
                    true
                }
            }
        } else isTimeWithinOpeningClosing = true


        return isTimeWithinOpeningClosing
    }

    //If the order is for today, we need to ensure the pickup time is at least 20mins from now
    private fun checkIfSelectedTimeIsValid(sHr: Int, sMins: Int): Boolean {
        var timeIsValid = false

        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)

        //We get the total minutes of the present hr both sHr/hour and sMins/minutes
        val totalMInutesPresent = (hour * 60) + minutes
        val totalMInutesSelected = (sHr * 60) + sMins

        //If selected hr is greater than present hr
        if (sHr > hour) {
            //Now we check if the difference between selected total mins and present total mins is atleast 20mins
            val diff = totalMInutesSelected - totalMInutesPresent

            timeIsValid = diff >= 20
        } else if (sHr == hour) {
            //Then we check if the sMins is at least 20 mins ahead of the present minutes
            timeIsValid = (sMins - minutes) >= 20
        }

        return timeIsValid
    }

    //Does the date selected match today's date?
    private fun isTodaysDate(selectedDate: String): Boolean {
        // Compares the year as a string and the month and day after zero-padding. "2024-5-3"
        // therefore matches 3 May 2024, but a padded year would not match.
        var valid: Boolean

        val calendar = Calendar.getInstance(Locale.getDefault())
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added to match the date string, where January is
        // "1" or "01".
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val separate = selectedDate.split("-")

        //Double-digitize the month and day
        val sYear = separate[0]
        val sMonth = makeDateTimeDoubleDigits(separate[1])
        val sDay = makeDateTimeDoubleDigits(separate[2])
        val sMonth2 = makeDateTimeDoubleDigits(month.toString())
        val sDay2 = makeDateTimeDoubleDigits(day.toString())

        //Check if it's todays date
        valid = if (year.toString() == sYear) {
            if (sMonth == sMonth2)
                sDay == sDay2
            else false
        } else false

        return valid
    }


    /**
     * Pads only single-character values. For example, "5" becomes "05", while "12" and "" are
     * returned unchanged.
     */
    private fun makeDateTimeDoubleDigits(dateOrTimeField: String): String {
        return if (dateOrTimeField.length == 1) "0$dateOrTimeField"
        else dateOrTimeField
    }
}
