package com.seltevex.order.feature.checkout

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.customviews.RegularEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.absoluteValue

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), View.OnClickListener, CheckoutView,
    CompoundButton.OnCheckedChangeListener {

    private var dialog: AlertDialog? = null
    private var isKhaltiSelected = false
    private var orderNote: String? = null
    private var outletId: Int? = null
    private var selectedPromoCode: String? = null
    private var paymentMethodId = -1
    private var eventLogs: EventLogs = EventLogs()
    private var profileResponse = SignUpResponse()
    private var openingClosingTime = ""

    /**
     * Expects openingClosingTime as "HH:mm and HH:mm", e.g. "09:30 and 21:00" gives opening 9:30
     * and closing 21:00. When either side is empty the selected time is accepted. A non-empty side
     * without a colon or a number makes the indexing or toInt throw.
     */
    private fun checkIfSelectedTimeFallsInOpeningHrs(selectedHr: Int, selectedMinute: Int): Boolean {
        val openingHr = openingClosingTime.substringBefore(" and").trim()
        val closingHr = openingClosingTime.substringAfter("and")
        if (openingHr.isNotEmpty() && closingHr.isNotEmpty()) {
            val openingTime = openingHr.split(":")
            val closingTime = closingHr.split(":")

            val openingHrInt = openingTime[0].trim().toInt()
            val openingMinInt = openingTime[1].trim().toInt()
            val closingHrInt = closingTime[0].trim().toInt()
            val closingMinInt = closingTime[1].trim().toInt()

            // The range holds only when opening and closing fall on the same day. A closing hour
            // below the opening hour rejects every time. Inside the range only the boundary hours
            // look at minutes, so 9:15 fails against a 9:30 opening and 21:00 passes a 21:00
            // closing.
            return if (selectedHr in openingHrInt..closingHrInt) {
                when (selectedHr) {
                    openingHrInt -> selectedMinute >= openingMinInt
                    closingHrInt -> selectedMinute <= closingMinInt
                    else -> true
                }
            } else {
                false
            }
        }
        return true
    }

    /**
     * The field must hold "yyyy-M-d" with at least three dash-separated parts, or the indexing
     * throws. Both sides are padded to two digits before comparing, so "2024-3-5" and "2024-03-05"
     * match the same day.
     */
    private fun isTodaysDate(): Boolean {
        val pickUpDate = findViewById<RegularEditText>(R.id.edtPickUpDate).text.toString().trim()
        val calendar = Calendar.getInstance(Locale.getDefault())
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added to match the month the picker writes.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val pickUpDateList = pickUpDate.split("-")
        val pickUpyear = pickUpDateList[0]
        val pickUpmonth = makeDateTimeDoubleDigits(pickUpDateList[1])
        val pickUpday = makeDateTimeDoubleDigits(pickUpDateList[2])
        return ("$year" == pickUpyear && pickUpmonth == makeDateTimeDoubleDigits("$month") && pickUpday == makeDateTimeDoubleDigits("$day"))
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        val rdgPickupFor = findViewById<RadioGroup>(R.id.rdgPickupFor)
        val radio_id = rdgPickupFor.checkedRadioButtonId

        // The rdbYourself state decides the branch, not the listener's arguments, so any checked
        // change triggers a full re-evaluation of both buttons.
        if (findViewById<RadioButton?>(R.id.rdbYourself)?.isChecked == true) {
            Log.d("onCheckedChanged", "yourself")
            Log.d("rdgPickupFor", radio_id.toString())

            findViewById<RadioButton?>(R.id.rdbYourself)?.buttonTintList =
                ContextCompat.getColorStateList(this,R.color.colorGreenRadioButton)
            findViewById<RadioButton?>(R.id.rdbOther)?.buttonTintList =
                ContextCompat.getColorStateList(this,R.color.radio_btn_unselected)

            // A blank mobile number means the profile has not been loaded, so it is fetched from
            // the database and the fields are filled later.
            if(!profileResponse.mobileNumber.isNullOrBlank()) {
                setFullNameAndPhone()
            } else {
                presenter?.getProfileFromDb()
            }
        } else {
            Log.d("onCheckedChanged", "other")
            Log.d("rdgPickupFor", radio_id.toString())

            findViewById<RadioButton?>(R.id.rdbYourself)?.buttonTintList =
                ContextCompat.getColorStateList(this,R.color.radio_btn_unselected)
            findViewById<RadioButton?>(R.id.rdbOther)?.buttonTintList =
                ContextCompat.getColorStateList(this,R.color.colorGreenRadioButton)

            // Choosing "other" wipes the prefilled name and phone so the user's own details are
            // not submitted for someone else.
            findViewById<RegularEditText?>(R.id.edtFullNamePickUp)?.text?.clear()
            findViewById<RegularEditText?>(R.id.edtPhoneNumPickUp)?.text?.clear()
            findViewById<RegularEditText?>(R.id.edtFullNamePickUp)?.requestFocus()
        }
    }

    private fun doPickupCheckoutAPiCall() {

        // Only the title decides the flag, compared case-insensitively; it is set to true here and
        // never cleared, so it stays true after a later switch away.
        if (getPaymentMethodDetails().title?.lowercase(Locale.getDefault()) == "khalti") {
            isKhaltiSelected = true
        }
        hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
        // outletId.toString() sends the text "null" when no outlet is set.
        presenter!!.doPickUpCheckoutApiCall(paymentMethodId, outletId.toString(),
            findViewById<RegularEditText?>(R.id.edtPickUpDate)?.text.toString().trim(),
            findViewById<RegularEditText?>(R.id.edtPickUpTime)?.text.toString().trim(),
            selectedPromoCode, findViewById<RegularEditText?>(R.id.edtFullNamePickUp)?.text.toString().trim(),
            findViewById<RegularEditText?>(R.id.edtPhoneNumPickUp)?.text.toString().trim(),
            findViewById<RegularEditText?>(R.id.edtNotePickUp)?.text.toString().trim(), eventLogs
            , this, findViewById<CoordinatorLayout>(R.id.rllCheckout),openingClosingTime)
    }

    private fun showDatePicker(edtPickUpDate: TextView?) {
        val prefillText = edtPickUpDate?.text.toString()
        if (prefillText.isEmpty()) {
            showTodaysDateInDatePicker(edtPickUpDate)
        } else {
            // Non-numeric text, such as a placeholder, falls back to today's date instead of being
            // parsed.
            if (GlobalUtils.isAlpha(prefillText)) {
                showTodaysDateInDatePicker(edtPickUpDate)
            } else {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // Parsing expects "yyyy-MM-dd"; text with digits in another shape throws or may be
                // read leniently.
                val date = sdf.parse(prefillText)
                val yearPrefill = android.text.format.DateFormat.format("yyyy", date).toString().toInt()
                val monthPrefill = android.text.format.DateFormat.format("MM", date).toString().toInt()
                val dayPrefill = android.text.format.DateFormat.format("dd", date).toString().toInt()

                val datePickerDialog = DatePickerDialog(this, R.style.DatePickerTheme, {
                    // Display Selected date in TextView
                        _, yearPicker, monthOfYear, dayOfMonth ->
                    val monthIncremented = (monthOfYear + 1).absoluteValue
                    val month =
                        makeDateTimeDoubleDigits(monthIncremented.toString())
                    val day = makeDateTimeDoubleDigits(dayOfMonth.toString())
                    edtPickUpDate?.text = "$yearPicker-$month-$day"
                    // Changing the date clears the chosen time, since a time picked for another
                    // day may fall outside the allowed window.
                    findViewById<RegularEditText?>(R.id.edtPickUpTime)?.text?.clear()
                }, yearPrefill, monthPrefill - 1, dayPrefill)
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_YEAR, 1)
                val pickDate = datePickerDialog.datePicker
                // One second is taken off the current time so today stays selectable while earlier
                // days are blocked. The next-day Calendar above does not take part in this limit.
                pickDate.minDate = System.currentTimeMillis() - 1000
                datePickerDialog.show()
            }
        }
    }

    private fun showTodaysDateInDatePicker(edtPickUpDate: TextView?) {
        val c = Calendar.getInstance(Locale.getDefault())
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)

        // Launch Date Picker Dialog
        val dpd = DatePickerDialog(this, R.style.DatePickerTheme, { _, year, monthOfYear, dayOfMonth ->
            // Display Selected date in TextView
            val monthIncremented = (monthOfYear + 1).absoluteValue
            // Picker months are zero-based, so the value is incremented and padded, e.g. month
            // index 2 with day 5 writes "YYYY-03-05".
            val month = makeDateTimeDoubleDigits(monthIncremented.toString())
            val day = makeDateTimeDoubleDigits(dayOfMonth.toString())
            edtPickUpDate?.text = "$year-$month-$day"
            findViewById<RegularEditText?>(R.id.edtPickUpTime)?.text?.clear()
        }, year, month-1, day)
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, 1)
        val pickDate = dpd.datePicker
        pickDate.minDate = System.currentTimeMillis() - 1000
        dpd.show()

    }

    override fun showErrorDialog(errorMsg: String?) {
    }

    fun loadImagesFromAssets() {
        findViewById<LottieAnimationView>(R.id.loadingImage).imageAssetsFolder = "images/"
        findViewById<LottieAnimationView>(R.id.loadingImage).setAnimation("orderSuccess.json")
        findViewById<LottieAnimationView>(R.id.loadingImage).playAnimation()

    }

    fun onRadioButtonClicked(view: View) {
    }

    private fun handleOrderNoteVisibility() {
        if (!orderNote.isNullOrEmpty()) {
            findViewById<ImageView?>(R.id.imvREmoveOrderNote)?.viewVisible()
        } else {
            findViewById<ImageView?>(R.id.imvREmoveOrderNote)?.viewGone()
        }
    }

    /**
     * Uses the stored formatted address when it is non-empty, otherwise reverse-geocodes from the
     * coordinates. Missing latitude or longitude fall back to 0.0.
     */
    private fun getFormattedOrAddrFromLatLng(deliveryAddress: DeliveryAddress?): String? {
        val lat = deliveryAddress?.latitude?.toDouble()
        val lng = deliveryAddress?.longitude?.toDouble()
        return if (deliveryAddress?.detail == null) {
            getAddressFromLatLong(lat ?: 0.0, lng ?: 0.0)
        } else {
            if (deliveryAddress.detail?.formattedAddress.isNullOrEmpty()) {
                getAddressFromLatLong(lat ?: 0.0, lng ?: 0.0)
            } else if (deliveryAddress.detail?.formattedAddress != null) {
                deliveryAddress.detail?.formattedAddress
            } else {
                getAddressFromLatLong(lat ?: 0.0, lng ?: 0.0)
            }
        }
    }

    private fun showHideScheme(scheme: String?) {
        // Only the exact text "0.0" hides the scheme row; "0", null or other zero forms still show
        // it.
        if (scheme == "0.0") {
            findViewById<RelativeLayout?>(R.id.rllScheme)?.viewGone()
        } else {
            findViewById<RelativeLayout?>(R.id.rllScheme)?.viewVisible()
        }
    }
    
    private fun setToDefault(): Boolean {
        return true
    }
}
