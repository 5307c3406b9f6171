package com.seltevex.order.feature.checkout

import android.app.Activity
import android.content.Context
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
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Locale

/**
 * Presenter for the checkout screen covering delivery addresses, payment methods, cart
 * confirmation, coupons, pickup orders and payment. Interactors exist only between attachView and
 * detachView, so every call made outside that window is a no-op through the safe calls.
 */
class CheckoutPresenter(var context: Context) : BasePresenter<CheckoutView>() {

    internal var checkoutInteractor: CheckoutInteractor? = null

    internal var mainInteractor: MainInteractor? = null

    internal var orderInteractor: OrderInteractor? = null

    internal var cartInteractor: CartInteractor? = null

    internal var splashInteractor: SplashInteractor? = null

    internal var profileInteractor: ProfileInteractor? = null

    internal var editProfileInteractor: EditProfileInteractor? = null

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
        ifViewAttached(DeliveryAddressPostAction(this, title, deliveryAddress, eventLogs, activity, btnView, latitude, longitude, isDefault, customerName, contactNum))

    fun updateDeliveryAddress(addressId: Int, title: String, latitude: Double, longitude: Double, isDefault: Boolean, eventLogs: EventLogs, activity: Activity, btnView: View, customerName: String, contactNum: String, deliveryAddress: String) =
        ifViewAttached(DeliveryAddressUpdateAction(this, title, deliveryAddress, eventLogs, activity, btnView, latitude, longitude, isDefault, customerName, contactNum, addressId))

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
        ifViewAttached(DeliveryAddrAndPaymentMethodsViewAction(this, eventLogs, activity, btnView))

    private fun getAddressAndPaymentMethodFromDb() =
        ifViewAttached(AddressAndPaymentMethodViewAction(this))

    /**
     * A deliveryAddressId of "-1" stands for no address selected, and it stops the request before
     * any network call.
     */
    fun confirmCart(deliveryAddressId: String, paymentMethodId: String, couponCode: String, note: String, eventLogs: EventLogs, activity: Activity, btnView: View) =
        ifViewAttached(ConfirmCartAction(this, deliveryAddressId, eventLogs, activity, btnView, paymentMethodId, couponCode, note))

    fun checkCouponCode(cartId: Int, couponode: String, eventLogs: EventLogs, activity: Activity, btnView: View) =
        ifViewAttached(CheckCouponCodeAction(this, couponode, eventLogs, activity, btnView, cartId))

    /**
     * When toCallPmtAndDelivery is true, the view goes on to load addresses and payment methods
     * once the cart is shown.
     */
    fun getCartFromApi(eventLogs: EventLogs, activity: Activity, btnView: View, toCallPmtAndDelivery: Boolean) =
        ifViewAttached(CartViewAction(this, toCallPmtAndDelivery, eventLogs, activity, btnView))

    /**
     * Returns false and shows a toast only when deliveryId is the "-1" value. Every other string
     * is accepted.
     */
    internal fun validateDeliveryAddress(deliveryId: String, view: CheckoutView): Boolean {
        var deliveryAddressIsValid = true

        if (deliveryId == "-1") {

            deliveryAddressIsValid = false

            val msg = context.getString(R.string.add_delivery_address_error)
            view.showToast(msg)
        }

        return deliveryAddressIsValid
    }

    fun postPayment(postPaymentRequet: PostPaymentRequest, eventLogs: EventLogs, activity: Activity, txvView: View) =
        ifViewAttached(PaymentPostAction(this, eventLogs, activity, txvView, postPaymentRequet))

    fun getPromoCodes(cartId: Int) =
        ifViewAttached(PromoCodesAction(this, cartId))

    internal fun postEventEkLogs(eventLogs: EventLogs, view: Activity, btnView: View, screenName: String, eventName: String) {
        val createData = eventLogs.getCreateEvent(view)

        eventLogs.screenEvent(createData, screenName, view, btnView, eventName)
    }

    /**
     * Only the first missing field is reported. The title is checked before the location, so at
     * most one toast is shown.
     */
    internal fun checkDeliveryAddressValidity(title: String, location: String, view: CheckoutView): Boolean {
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
     * A null or empty note clears the note; any other note is shown by the view.
     */
    fun isOrderNoteValid(orderNote: String?) {
        ifViewAttached(OrderNoteValidAction(orderNote))
    }

    //Replace line breaks in the note with spaces
    fun replaceNextLineWithSpace(orderNode: String): String {
        // Only "\n" is replaced. A Windows-style "\r\n" leaves the "\r" in place, so the result is
        // "a\r b".
        return orderNode.replace("\n", " ")
    }

    //Get the outlets under the current warehouse
    fun getOutletsOfSelectedWarehouse() =
        ifViewAttached(OutletsOfSelectedWarehouseAction(this))

    /**
     * Falls back to the first warehouse when no id matches. The first outlet is marked as
     * selected, and the result is empty when there are no warehouses or no outlets.
     */
    internal fun getOutletList(warehouses: List<Warehouse>?, currentWarehouse: Int): List<Outlet> {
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
     * splits on "and". Missing bounds produce an empty string.
     */
    internal fun getOpeningClosingTimeOfCurrentWarehouse(warehouses: List<Warehouse>?, currentWarehouse: Int): String {
        return if (!warehouses.isNullOrEmpty()) {
            var warehouse = warehouses[0]

            //Get the warehouse with the current warehouse id
            for (c in 0 until warehouses.size) {
                if (warehouses[c].id != null && warehouses[c].id == currentWarehouse)
                    warehouse = warehouses[c]
            }

            //Return the opening/closing time
            val openingTime = warehouse.bounds?.openingTime
            val closingTime = warehouse.bounds?.closingTime
            return if (openingTime == null || closingTime == null) "" else "$openingTime and $closingTime"
        } else ""
    }

    fun getProfileFromDb() =
        ifViewAttached(ProfileFromDbAction(this))

    /**
     * The field checks run before the time checks, so the time check is skipped when a field is
     * invalid.
     */
    fun doPickUpCheckoutApiCall(paymentMethodId: Int, outletId: String, pickUpDate: String, pickUpTime: String, couponCode: String?, customerName: String, contactNum: String, pickUpNote: String, eventLogs: EventLogs, activity: Activity, btnView: View, openingClosingTime: String) =
        ifViewAttached(PickUpCheckoutViewAction(this, pickUpDate, pickUpTime, customerName, contactNum, openingClosingTime, pickUpNote, paymentMethodId, outletId, couponCode ?: "", eventLogs, activity, btnView))

    internal fun checkIfPickUpFieldsAreValid(pickUpDate: String, pickUpTime: String, customerName: String, contactNum: String, view: CheckoutView, openingClosingTime: String): Boolean {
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
    internal fun handleTimeValidity(pickUpDate: String, pickUpTime: String, view: CheckoutView, openingClosingTime: String): Boolean {
        var isValid = true

        var sPickUpHour = pickUpTime.substringBefore(":")
        var sPickUpMinute = pickUpTime.substringAfter(":")

        if (sPickUpHour.isEmpty()) sPickUpHour = "00"
        if (sPickUpMinute.isEmpty()) sPickUpMinute = "00"

        // isTodaysDate expects "-" separators and indexes three parts. A date without dashes
        // throws.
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
