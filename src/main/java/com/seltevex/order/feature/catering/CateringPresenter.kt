/*
 * Validates and submits two kinds of service request, a catering form and a meal box form, and
 * reports the outcome to an attached CateringView. Each submit method runs only while a view is
 * attached and the network is up. It then validates the fields in a fixed order, builds a
 * ServiceRequest, logs a screen event and sends the request through the interactor. The interactor
 * and the CompositeDisposable are created in attachView and released in detachView, so requests
 * can only be sent between those two calls and are cancelled on detach. It also looks up the
 * stored warehouse's contact number from the local config data.
 */
package com.seltevex.order.feature.catering

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.BoxMenu
import com.seltevex.order.feature.shared.model.request.GuestCount
import com.seltevex.order.feature.shared.model.request.ServiceRequest
import com.seltevex.order.utils.extensions.subscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.disposables.CompositeDisposable

/**
 * Silences lint warnings about ignored Rx return values, such as the Disposable returned by
 * subscribe in getWarehouseContactNum.
 */
@Suppress("CheckResult")
class CateringPresenter(var context: Context) : BasePresenter<CateringView>() {

    /**
     * Non-null only between attachView and detachView, and the submit methods reach it through a
     * safe call, so a submit in any other state sends nothing.
     */
    private var cateringInteractor: CateringInteractor? = null

    /**
     * A new CompositeDisposable is needed on every attach because detachView disposes the old one,
     * and a disposed CompositeDisposable immediately disposes anything added to it later.
     */
    override fun attachView(view: CateringView) {
        super.attachView(view)
        cateringInteractor = CateringInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Disposing before super.detachView cancels in-flight requests, so their callbacks do not fire
     * after the view is gone.
     */
    override fun detachView() {
        cateringInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * Submits the catering form: checks the network, then validation, then builds the request,
     * shows loading, logs the event and subscribes; the view is always told the result through
     * hideSkeletonLoading plus a success or error call.
     */
    fun postCateringForm(
        warehouseId: Int,
        firstName: String, middleName: String,
        lastName: String, email: String,
        contactNum: String, address: String,
        adultCount: String, childCount: String,
        cateringMenu: String, gender: String,
        eventName: String, eventDate: String,
        eventLogs: EventLogs,
        activity: Activity, btnView: View
    ) {
        // The block runs only when a view is attached, and `it` is that view, which the async
        // callbacks below also capture.
        ifViewAttached {
            // The network check comes before validation, so an offline user gets only the
            // no-network toast and no field messages.
            if (GlobalUtils.isNetworkAvailable(context)) {
                if (isCateringFormValid(
                        it,
                        firstName, middleName,
                        lastName, email,
                        contactNum, address,
                        adultCount, childCount,
                        cateringMenu, gender,
                        eventName, eventDate
                    )
                ) {
                    // Converting here relies on isCateringFormValid having already rejected empty
                    // counts and a total below 1.
                    val guestCount = GuestCount(
                        adultCount.toInt(),
                        childCount.toInt()
                    )
                    val serviceRequest = ServiceRequest(
                        firstName = firstName,
                        middleName = middleName,
                        lastName = lastName,
                        contactNo = contactNum,
                        email = email,
                        address = address,
                        noOfGuest = guestCount,
                        gender = gender,
                        cateringMenu = cateringMenu,
                        eventName = eventName,
                        eventDate = eventDate
                    )
                    // Loading starts before the request is sent, and each callback below hides it
                    // before showing its message.
                    it.showSkeletonLoading()
                    postEventEkLogs(
                        eventLogs, activity, btnView,
                        "CateringForm", "CateringForm"
                    )
                    // "Catering" is the service type passed with the request; the meal box path
                    // sends "Meal Box" through the same interactor call.
                    cateringInteractor?.postCateringForm(
                        "Catering",
                        warehouseId, serviceRequest
                    )?.subscription
                        ?.let { single ->
                            val disposable = single.subscribe(
                                { _ ->
                                    it.hideSkeletonLoading()
                                    it.showSuccessMessage()
                                },
                                { e ->
                                    it.hideSkeletonLoading()
                                    // The error's localized message, or an empty string when it
                                    // has none, goes through showErrorMsgs before it is shown.
                                    it.showErrorDialog(
                                        showErrorMsgs(
                                            e.localizedMessage
                                                ?: ""
                                        )
                                    )
                                }
                            )
                            // Registering the disposable lets detachView cancel this request.
                            compositeDisposable?.add(disposable)
                        }
                }
            } else {
                it.showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Same flow as postCateringForm, but the counts arrive as Int and become a BoxMenu; note is
     * sent without any check.
     */
    fun postMealBoxForm(
        warehouseId: Int,
        firstName: String, middleName: String,
        lastName: String, email: String,
        contactNum: String, deliveryLocation: String,
        eventDate: String, time: String,
        vegCount: Int, nonVegCount: Int,
        kidsMealCount: Int, note: String,
        eventLogs: EventLogs,
        activity: Activity, btnView: View
    ) {
        ifViewAttached {
            if (GlobalUtils.isNetworkAvailable(context)) {
                // deliveryLocation is passed in the address slot, so it gets the address checks,
                // with the delivery location message.
                if (isMealBoxFormValid(
                        it, firstName, middleName,
                        lastName, email, contactNum,
                        deliveryLocation, eventDate, vegCount.toString(),
                        nonVegCount.toString(), kidsMealCount.toString(), time
                    )
                ) {
                    // Unlike the catering path, loading is shown before the request object is
                    // built; the rest of the order matches.
                    it.showSkeletonLoading()
                    val boxMenu = BoxMenu(
                        vegCount, nonVegCount, kidsMealCount
                    )
                    val serviceRequest = ServiceRequest(
                        firstName = firstName,
                        middleName = middleName,
                        lastName = lastName,
                        contactNo = contactNum,
                        email = email,
                        deliveryLocation = deliveryLocation,
                        boxMenu = boxMenu,
                        eventDate = eventDate,
                        deliveryTime = time,
                        comment = note
                    )
                    postEventEkLogs(
                        eventLogs, activity, btnView,
                        "Meal Box Form", "Meal Box Form"
                    )
                    cateringInteractor?.postCateringForm(
                        "Meal Box",
                        warehouseId, serviceRequest
                    )?.subscription
                        ?.let { single ->
                            val disposable = single.subscribe(
                                { _ ->
                                    it.hideSkeletonLoading()
                                    it.showSuccessMessage()
                                },
                                { e ->
                                    it.hideSkeletonLoading()
                                    it.showErrorDialog(
                                        showErrorMsgs(
                                            e.localizedMessage
                                                ?: ""
                                        )
                                    )
                                }
                            )
                            compositeDisposable?.add(disposable)
                        }
                }
            } else {
                it.showToast(context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * The when checks fields in a fixed order and stops at the first failure, showing one toast
     * and returning false. For example, an empty first name together with a bad email shows only
     * first_name_reqd. middleName is never checked.
     */
    private fun isCateringFormValid(
        view: CateringView,
        firstName: String, middleName: String,
        lastName: String, email: String,
        contactNum: String, address: String,
        adultCount: String, childCount: String,
        cateringMenu: String, gender: String,
        eventName: String, eventDate: String
    ): Boolean {
        when {
            TextUtils.isEmpty(firstName) -> {
                view.showToast(context.getString(R.string.first_name_reqd))
                return false
            }
            firstName.length < 2 -> {
                view.showToast(context.getString(R.string.fname_at_least_2_char))
                return false
            }
            TextUtils.isEmpty(lastName) -> {
                view.showToast(context.getString(R.string.last_name_reqd))
                return false
            }
            lastName.length < 2 -> {
                view.showToast(context.getString(R.string.lname_at_least_2_char))
                return false
            }
            TextUtils.isEmpty(email) -> {
                view.showToast(context.getString(R.string.email_required))
                return false
            }
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                view.showToast(context.getString(R.string.email_must_be_valid))
                return false
            }
            TextUtils.isEmpty(contactNum) -> {
                view.showToast(context.getString(R.string.phone_number_required))
                return false
            }
            // Only the length is checked, so any string of 10 or more characters passes:
            // "1234567890" passes and "12345" fails.
            contactNum.length < 10 -> {
                view.showToast(context.getString(R.string.mobile_must_be_valid))
                return false
            }
            // Event name and date are checked only for emptiness, not for format.
            TextUtils.isEmpty(eventName) -> {
                view.showToast(context.getString(R.string.cevent_name_reqd))
                return false
            }
            TextUtils.isEmpty(eventDate) -> {
                view.showToast(context.getString(R.string.cevent_date_reqd))
                return false
            }
            TextUtils.isEmpty(address) -> {
                view.showToast(context.getString(R.string.event_location_reqd))
                return false
            }
            address.length < 2 -> {
                view.showToast(context.getString(R.string.address_at_least_2_char))
                return false
            }
            TextUtils.isEmpty(adultCount) -> {
                view.showToast(context.getString(R.string.adult_count_reqd))
                return false
            }
            TextUtils.isEmpty(childCount) -> {
                view.showToast(context.getString(R.string.child_count_reqd))
                return false
            }
            (adultCount.toInt() + childCount.toInt()) < 1 -> {
                // Reached when both counts are present but sum below 1, for example adult "0" and
                // child "0" gives 0.
                view.showToast(context.getString(R.string.guest_count_validation))
                return false
            }
            TextUtils.isEmpty(gender) -> {
                view.showToast(context.getString(R.string.gender_field_reqd))
                return false
            }
            TextUtils.isEmpty(cateringMenu) -> {
                view.showToast(context.getString(R.string.catering_menu_reqd))
                return false
            }
        }
        // Reached only when no branch matched, which means every checked field passed.
        return true
    }

    /**
     * Mirrors isCateringFormValid for the meal box form, adds a required time and drops the event
     * name, gender and menu checks.
     */
    private fun isMealBoxFormValid(
        view: CateringView,
        firstName: String, middleName: String,
        lastName: String, email: String,
        contactNum: String, address: String,
        eventDate: String, vegCount: String,
        nonVegCount: String, kidsMealCount: String,
        time: String
    ): Boolean {
        when {
            TextUtils.isEmpty(firstName) -> {
                view.showToast(context.getString(R.string.first_name_reqd))
                return false
            }
            firstName.length < 2 -> {
                view.showToast(context.getString(R.string.fname_at_least_2_char))
                return false
            }
            TextUtils.isEmpty(lastName) -> {
                view.showToast(context.getString(R.string.last_name_reqd))
                return false
            }
            lastName.length < 2 -> {
                view.showToast(context.getString(R.string.lname_at_least_2_char))
                return false
            }
            TextUtils.isEmpty(email) -> {
                view.showToast(context.getString(R.string.email_required))
                return false
            }
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                view.showToast(context.getString(R.string.email_must_be_valid))
                return false
            }
            TextUtils.isEmpty(contactNum) -> {
                view.showToast(context.getString(R.string.phone_number_required))
                return false
            }
            contactNum.length < 10 -> {
                view.showToast(context.getString(R.string.mobile_must_be_valid))
                return false
            }
            TextUtils.isEmpty(eventDate) -> {
                view.showToast(context.getString(R.string.cevent_date_reqd))
                return false
            }
            // Time is required here but only checked for emptiness.
            TextUtils.isEmpty(time) -> {
                view.showToast(context.getString(R.string.time_reqd))
                return false
            }
            TextUtils.isEmpty(address) -> {
                view.showToast(context.getString(R.string.delivery_location_reqd))
                return false
            }
            address.length < 2 -> {
                view.showToast(context.getString(R.string.address_at_least_2_char))
                return false
            }
            vegCount.isEmpty() -> {
                view.showToast(context.getString(R.string.veg_count_reqd))
                return false
            }
            nonVegCount.isEmpty() -> {
                view.showToast(context.getString(R.string.non_veg_count_reqd))
                return false
            }
            kidsMealCount.isEmpty() -> {
                view.showToast(context.getString(R.string.kids_meal_count_reqd))
                return false
            }
            (vegCount.toInt() + nonVegCount.toInt() + kidsMealCount.toInt()) < 1 -> {
                // Reached when all three counts add up to less than 1, for example 0 + 0 + 0, so
                // at least one box must be ordered.
                view.showToast(context.getString(R.string.box_menu_count_validation))
                return false
            }
        }
        return true
    }

    /**
     * Only the exact string "Catering" chooses the catering form; null or any other value,
     * including "catering", chooses the meal box form.
     */
    fun handleSubmitBtnClick(serviceType: String?) {
        ifViewAttached {
            if (serviceType == "Catering") {
                it.postCateringServiceForm()
            } else {
                it.postMealboxServiceForm()
            }
        }
    }

    /**
     * Forwards to EventLogs.screenEvent, along with an event created for the given activity; both
     * callers pass the same text as screen name and event name.
     */
    private fun postEventEkLogs(
        eventLogs: EventLogs,
        activity: Activity,
        view: View,
        screenName: String,
        eventName: String
    ) {
        eventLogs.screenEvent(
            eventLogs.getCreateEvent(activity),
            screenName,
            activity,
            view,
            eventName
        )
    }

    /**
     * Reads the configs from the view's app database and finds the warehouse whose id equals the
     * one stored in preferences. Its contact number is passed to
     * showSuccessMessageAndGoBackToHome. The number is empty when the list is null or empty, no id
     * matches, or the match has no number. A load error calls showOthersAndHideEnguiryText
     * instead.
     */
    fun getWarehouseContactNum() {
        ifViewAttached {
            getConfigsFromDb(it.getAppDatabase())?.subscription
                ?.subscribe({ response ->
                    val warehouseList = response.warehouse
                    // Falls back to an empty number when the stored warehouse is not found
                    var contactNo = ""
                    if (warehouseList != null && warehouseList.isNotEmpty()) {
                        for (i in 0 until warehouseList.size) {
                            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
                            // The break keeps the first matching warehouse if several share the
                            // id.
                            if (warehouseId == warehouseList[i].id) {
                                contactNo = warehouseList[i].contactNo ?: ""
                                break
                            }
                        }
                    }
                    // Called even when no match was found, with contactNo still empty.
                    it.showSuccessMessageAndGoBackToHome(contactNo)
                }, { _ -> it.showOthersAndHideEnguiryText() })
        }
    }

}
