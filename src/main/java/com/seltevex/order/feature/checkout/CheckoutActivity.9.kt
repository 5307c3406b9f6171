package com.seltevex.order.feature.checkout

import android.app.TimePickerDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.AvailablePromoCodeAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.request.PostPaymentRequest
import com.seltevex.order.feature.shared.model.request.PostPaymentRequestObj
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.util.customviews.RegularEditText
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.khalti.checkout.helper.Config
import com.khalti.checkout.helper.KhaltiCheckOut
import com.khalti.checkout.helper.OnCheckOutListener
import com.khalti.checkout.helper.PaymentPreference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), View.OnClickListener,
    CheckoutView, CompoundButton.OnCheckedChangeListener {

    private lateinit var availablePromoCodeAdapter: AvailablePromoCodeAdapter
    private var totalAmount: String? = null
    private var productId: String? = null
    private var referenceId: String? = null
    private var selectedPromoCode: String? = null
    private var orderNote: String? = null
    private var orderID: String? = null
    // 0 for delivery, otherwise pick-up
    private var isPickUpOrDelivery: Int = 0
    var isKhaltiSelected = false
    private var dialog: AlertDialog? = null

    private val paymentMethodsList: MutableList<PaymentMethod> = mutableListOf()
    private val availablePromoCOdeList: MutableList<AvailablePromoCode> = mutableListOf()
    private var deliveryAddressId = -1
    private var paymentMethodId = -1

    private var cartResponse = CartResponse()
    var eventLogs = EventLogs()
    private var profileResponse = SignUpResponse()
    private var couponResponse = CouponResponse()


    private fun esewaPayment(checkoutResponse: CheckoutResponse) {
        val paymentDetailsObj = getPaymentMethodDetails()
        // Both merchant credentials are required. Without them the error popup is shown and the
        // order-placed layout is still displayed, so the order stands with no eSewa payment.
        if (paymentDetailsObj?.merchantSecret == null || paymentDetailsObj.merchantId == null) {
            showErrorPopUp()
            showOrderPlacedLayout()
            return
        }

        val eSewaConfiguration = ESewaConfiguration()
            // Service Id / Merchant Id
            .clientId(paymentDetailsObj.merchantId)
            // Secret key / Merchant Password
            .secretKey(paymentDetailsObj.merchantSecret)

        //Set Environment
        if (paymentDetailsObj.live == true) {
            eSewaConfiguration.environment("live")
        } else {
            eSewaConfiguration.environment("test")
        }
        //Set eSewa Payment
        val eSewaPayment = ESewaPayment(
            getToTalPrice().toString()/*Product price*/,
            getString(R.string.app_name)/*Product Name*/,
            orderID/*Product ID*/,
            ""
        )

        // Create Intent
        val intent1 = Intent(this, ESewaPaymentActivity::class.java)
        intent1.putExtra("com.esewa.android.sdk.config", eSewaConfiguration)
        intent1.putExtra("com.esewa.android.sdk.payment", eSewaPayment)
        // The result for request code 1500 arrives in onActivityResult, where the eSewa proof is
        // expected to be turned into a payment request.
        startActivityForResult(intent1, 1500)
    }


    private fun khaltiPayment(checkoutResponse: CheckoutResponse) {
        val paymentDetailsObj = getPaymentMethodDetails()
        val totalPriceObj = getToTalPrice()
        // Khalti needs only the merchant id. A missing id ends in the same error popup and
        // order-placed layout as for eSewa.
        if (paymentDetailsObj?.merchantId == null) {
            showErrorPopUp()
            showOrderPlacedLayout()
            return
        }
        // Khalti takes the amount in paisa, so the total is scaled by 100 and truncated, e.g.
        // 245.5 becomes 24550. A null total returns silently, with no error popup and no
        // order-placed layout.
        val amountInPaisa: Long = ((totalPriceObj ?: return) * 100).toLong()
        val builder = Config.Builder(
            paymentDetailsObj.merchantId ?: "",
            orderID ?: "",
            getString(R.string.app_name), amountInPaisa,
            object : OnCheckOutListener {

                override fun onError(action: String, errorMap: Map<String, String>) {
                    Log.d("Khalti error", errorMap.toString())
                    // Leaving the flag set after an error keeps Khalti marked as selected, so the
                    // payment can be tried again.
                    isKhaltiSelected = true
                }

                override fun onSuccess(data: Map<String, Any>) {

                    Log.i("Proof of Payment", data?.toString() ?: "RESULT_OK")
                    // The flag is cleared before posting, so a successful payment is sent only
                    // once per checkout.
                    isKhaltiSelected = false
                    presenter.postPayment(
                        getKhaltiDataFromJson(data.toString()),
                        eventLogs,
                        this@CheckoutActivity,
                        findViewById<Button>(R.id.btnPlaceOrder)
                    )
                }
            })

        val config = builder.paymentPreferences(listOf(PaymentPreference.KHALTI)).build()


        val checkOut = KhaltiCheckOut(this, config)
        checkOut.show()

    }


    /**
     * With a null payload, the product, amount and reference left from an earlier parse are sent
     * again. A missing key throws a JSONException.
     */
    private fun getEsewaDataFromJson(paymentobj: String?): PostPaymentRequest {
        if (paymentobj != null) {
            val json = JSONObject(paymentobj)
            val transactionDetails = json.getJSONObject("transactionDetails")
            productId = json.getString("productId")
            totalAmount = json.getString("totalAmount")
            referenceId = transactionDetails.getString("referenceId")
        }

        return getPostPaymentReq(productId, "esewa", totalAmount, referenceId)
    }

    private fun getKhaltiDataFromJson(paymentobj: String?): PostPaymentRequest {
        if (paymentobj != null) {
            val json = JSONObject(paymentobj)
            productId = json.getString("product_identity")
            totalAmount = json.getString("amount")
            referenceId = json.getString("token")
        }
        return getPostPaymentReq(productId, "khalti", totalAmount, referenceId)
    }

    private fun getPostPaymentReq(
        productId: String?,
        type: String?,
        totalAmount: String?,
        referenceId: String?
    ): PostPaymentRequest {
        // The order id always comes from the confirmed order, not from the gateway's product id.
        // The parsed productId is not placed in the request.
        val postPaymentRequestObj = PostPaymentRequestObj()
        postPaymentRequestObj.orderId = orderID
        postPaymentRequestObj.type = type
        postPaymentRequestObj.totalAmount = totalAmount
        postPaymentRequestObj.referenceId = referenceId

        val postPaymentRequest = PostPaymentRequest()
        postPaymentRequest.data = postPaymentRequestObj
        return postPaymentRequest
    }

    private fun handleDeliveryOrPickUp() {
        if (isPickUpOrDelivery == 0) {
            //HANDLE DELIVERY LOGIC FOR CHECKOUT HERE
            doCOnfirmCartApiCall()
        } else {
            //HANDLE PICKUP LOGIC FOR CHECKOUT HERE
            doPickupCheckoutAPiCall()
        }
    }

    private fun doCOnfirmCartApiCall() {
        //CHECK FOR KHALTI PAYMENT METHOD
        if (getPaymentMethodDetails().title?.toLowerCase() == "khalti") {
            isKhaltiSelected = true
        }

        Log.d("order note", orderNote ?: "")
        // The keyboard is hidden before the request so the order note field has finished editing.
        hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
        presenter.confirmCart(
            deliveryAddressId.toString(),
            paymentMethodId.toString(),
            selectedPromoCode ?: "",
            orderNote ?: "",
            eventLogs,
            this@CheckoutActivity,
            findViewById<Button>(R.id.btnPlaceOrder)
        )
    }

    /**
     * Returns a blank PaymentMethod instead of null when no entry matches paymentMethodId,
     * including while it is still -1, so callers see null fields rather than a missing object.
     */
    private fun getPaymentMethodDetails(): PaymentMethod = run {
        var paymentMethodDetailsObj = PaymentMethod()
        val paymentMethodListSize = paymentMethodsList.size

        for (i in 0 until paymentMethodListSize) {

            if (paymentMethodId == paymentMethodsList[i].id) {
                paymentMethodDetailsObj = paymentMethodsList[i]
                break
            }
        }
        paymentMethodDetailsObj
    }

    private fun getToTalPrice(): Double? {
       // Delivery (0) and pick-up use different total fields, and the coupon response replaces the
       // cart response only while a promo code is selected.
       return if (isPickUpOrDelivery == 0) {
            // The promo code counts as applied only when it is non-blank; an empty string, as set
            // by deselectSelectedPromoCode, falls back to the cart totals.
            if (selectedPromoCode.isNullOrEmpty() && selectedPromoCode.isNullOrBlank()) {
                cartResponse.total
            } else {
                couponResponse.total
            }

        } else {
            if (selectedPromoCode.isNullOrEmpty() && selectedPromoCode.isNullOrBlank()) {
                cartResponse.pickupTotal
            } else {
                couponResponse.pickupTotal
            }

        }
    }

    private fun deselectSelectedPromoCode() {
        // The text field, the selected code and the coupon totals are reset together so
        // getToTalPrice goes back to cart totals.
        clearPromoCode()
        selectedPromoCode = ""
        couponResponse = CouponResponse()
        for (i in 0 until availablePromoCOdeList.size) {
            availablePromoCOdeList[i].selected = false
        }
        availablePromoCodeAdapter.notifyDataSetChanged()
    }

    private fun setSelectedPromoCodeInEditext(promoCode: String?) {
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(promoCode ?: "")
    }

    private fun selectSelectedPromoCOde() {
        // The last matching entry wins if codes repeat. A code typed in that matches no listed
        // item is only shown in the field.
        var selectedItemIndex = -1
        for (i in 0 until availablePromoCOdeList.size) {
            if (availablePromoCOdeList[i].code == selectedPromoCode) {
                selectedItemIndex = i
            }
        }
        if (selectedItemIndex != -1) {
            val size = availablePromoCOdeList.size
            for (i in 0 until size) {
                availablePromoCOdeList[i].selected = false
            }
            availablePromoCOdeList[selectedItemIndex].selected = true
            availablePromoCodeAdapter.notifyDataSetChanged()
            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(
                availablePromoCOdeList[selectedItemIndex].code ?: ""
            )
        } else {
            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(
                selectedPromoCode
            )
        }
    }

    private fun setFullNameAndPhone() {
       // A null first name clears the field rather than showing a null in the formatted name.
       if(profileResponse.firstName == null){
           findViewById<RegularEditText>(R.id.edtFullNamePickUp)?.text?.clear()
       }else {
           findViewById<RegularEditText>(R.id.edtFullNamePickUp)?.setText(
               getString(
               R.string.fname_lname,
               profileResponse.firstName,
               profileResponse.lastName
           ))
       }
        findViewById<RegularEditText>(R.id.edtPhoneNumPickUp)?.setText(profileResponse.mobileNumber)
    }

    private fun showTimePicker() {
        // An empty field opens the picker at the current time. Otherwise the picker opens at the
        // stored HH:mm value.
        if (findViewById<RegularEditText>(R.id.edtPickUpTime)?.text.toString().isEmpty()) {
            val cal = Calendar.getInstance()
            val currentHour = cal.get(Calendar.HOUR_OF_DAY)
            val currentMin = cal.get(Calendar.MINUTE)

            val mTimePicker = TimePickerDialog(
                this,
                R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { timePicker, sHour, sMinute ->

                    handleTimeValidity(sHour, sMinute)

                }, currentHour, currentMin, true
            )

            mTimePicker.show()
        } else {
            val simDateFormatter = SimpleDateFormat("HH:mm")
            val previouslySelectedTimeObj: Date? = simDateFormatter.parse(
                findViewById<RegularEditText>(R.id.edtPickUpTime)?.text.toString().trim()
            )

            val mTimePicker = TimePickerDialog(
                this,
                R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { timePicker, sHour, sMinute ->
                    handleTimeValidity(sHour, sMinute)
                }, previouslySelectedTimeObj?.hours ?: 12,
                previouslySelectedTimeObj?.minutes ?: 12, true
            )
            mTimePicker.show()
        }
    }

    private fun handleTimeValidity(sHour: Int, sMinute: Int) {
        // Same-day pick-ups must also be at least 20 minutes away. Other days only need to fall
        // within opening hours.
        if (isTodaysDate()) {
            if (checkIfSelectedTimeFallsInOpeningHrs(sHour, sMinute)) {
                if (checkIfSelectedTimeIsValid(sHour, sMinute)) {
                    //only times at least 20 minutes from now are valid
                    val minutes = makeDateTimeDoubleDigits(sMinute.toString())
                    val hours = makeDateTimeDoubleDigits(sHour.toString())
                    // Hours and minutes are zero-padded, e.g. 9 and 5 become 09:05, so the HH:mm
                    // parse in showTimePicker reads the value back.
                    findViewById<RegularEditText>(R.id.edtPickUpTime).setText("$hours:$minutes")
                } else {
                    val errorText = getString(R.string.pickUp_time_invalid)
                    showToast(errorText)
                }
            } else {
                val errorText = getString(R.string.outlet_closed_msg)
                showToast(errorText)
            }
        } else {
            //not todays date so can book any mins as long as it falls in hrs
            if (checkIfSelectedTimeFallsInOpeningHrs(sHour, sMinute)) {
                val minutes = makeDateTimeDoubleDigits(sMinute.toString())
                val hours = makeDateTimeDoubleDigits(sHour.toString())
                findViewById<RegularEditText>(R.id.edtPickUpTime).setText("$hours:$minutes")
            } else {
                val errorText = getString(R.string.outlet_closed_msg)
                showToast(errorText)
            }
        }
    }

    private fun checkIfSelectedTimeIsValid(sHr: Int, sMins: Int): Boolean {
        val cal = Calendar.getInstance()
        val currentHour = cal.get(Calendar.HOUR_OF_DAY)
        val currentMin = cal.get(Calendar.MINUTE)

        // A later hour compares whole minutes since midnight, e.g. 14:05 now and 14:30 picked
        // gives 25, which is valid. An earlier hour is always rejected, so a time past midnight
        // cannot be picked for today.
        if (sHr > currentHour) {
            val currentTimeToMins = currentHour * 60 + currentMin
            val userSelectedTimeToMins = (sHr * 60) + sMins
            val diff = userSelectedTimeToMins - currentTimeToMins
            val valid = diff >= 20
            return valid
        } else if (sHr == currentHour) {
            // In the same hour only the minute difference matters, e.g. 10:10 now needs 10:30 or
            // later.
            val diff = sMins - currentMin
            val valid = diff >= 20
            return valid
        }
        return false
    }

    private fun makeDateTimeDoubleDigits(dateOrTimeField: String): String {
        // Only single-character input is padded; longer strings are returned unchanged.
        return if (dateOrTimeField.length == 1) {
            val date = "0$dateOrTimeField"
            date
        } else {
            dateOrTimeField
        }
    }

}
