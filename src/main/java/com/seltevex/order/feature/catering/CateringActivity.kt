/*
 * Shows one service-request form in two variants, chosen by the "serviceType" intent extra:
 * catering, with event details, cuisines and gender, or meal box, with delivery date, time and box
 * counts. Every click goes through onClick, and both submit views hand serviceType to the
 * presenter. The CateringView callbacks postCateringServiceForm and postMealboxServiceForm read
 * the form fields and pass them, with the stored warehouse id, to the presenter. Gender is kept in
 * a field that the checkbox listener updates and that is read at submit time, while presenter
 * callbacks switch the loading, error and success states.
 */
package com.seltevex.order.feature.catering

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils

import kotlinx.android.synthetic.main.activity_catering.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CateringActivity : BaseActivity<CateringView, CateringPresenter>(), CateringView,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Overwritten in onCreate by getTypeFromIntent, and becomes null there if the intent has no
     * "serviceType" extra.
     */
    var serviceType: String? = "Catering"
    /**
     * Stays empty until a gender checkbox is checked; onCheckedChanged sets it and
     * postCateringServiceForm reads it.
     */
    var gender = ""
    var cateringMenu = ""
    var eventLogs: EventLogs = EventLogs()

    override fun createPresenter(): CateringPresenter {
        return CateringPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catering)
        // Replaces the instance built at construction with the shared one, so the presenter always
        // receives the singleton.
        eventLogs = EventLogs.getInstance()
        // Must run before anything reads serviceType, because it also sets the toolbar title and
        // which form section is visible.
        getTypeFromIntent()
        initListener()
    }


    /**
     * Matches by identity against the synthetic view references; a click on any other view does
     * nothing.
     */
    override fun onClick(v: View?) {
        when {
            v === edtEventDate -> showDatePicker(edtEventDate)
            v === edtMealboxDeliveryDate -> showDatePicker(edtMealboxDeliveryDate)
            v === btnSubmitForm -> {
                hideKeyboard(btnSubmitForm)
                presenter.handleSubmitBtnClick(serviceType)
            }
            // The wrapper layout submits exactly like the button, so a tap on either area sends
            // the form.
            v === rllSubmitBtn -> {
                hideKeyboard(btnSubmitForm)
                presenter.handleSubmitBtnClick(serviceType)
            }
            v === btnGoBack -> onBackPressed()
            v === edtMealboxDeliveryTime -> showTimePicker()
        }
    }

    /**
     * Submitting is re-enabled only here, which pairs with showSkeletonLoading.
     */
    override fun hideSkeletonLoading() {
        prbCatering?.let { viewGone(it) }
        btnSubmitForm?.isEnabled = true
        rllSubmitBtn?.isEnabled = true
    }

    /**
     * Both submit views stay disabled while the progress bar is visible, so a second tap cannot
     * start another request.
     */
    override fun showSkeletonLoading() {
        prbCatering?.let { viewVisible(it) }
        btnSubmitForm?.isEnabled = false
        rllSubmitBtn?.isEnabled = false
    }

    /**
     * Missing views give empty strings, and every field except event name and date is trimmed.
     */
    override fun postCateringServiceForm() {
        val firstName = edtFirstName?.text?.toString()?.trim() ?: ""
        val middleName = edtMiddleName?.text?.toString()?.trim() ?: ""
        val lastName = edtLastName?.text?.toString()?.trim() ?: ""
        val email = edtEmail?.text?.toString()?.trim() ?: ""
        val contactNum = edtContactNum?.text?.toString()?.trim() ?: ""
        val location = edtLocation?.text?.toString()?.trim() ?: ""
        val guestCountAdult = edtGuestCountAdult?.text?.toString()?.trim() ?: ""
        val guestCountChild = edtGuestCountChild?.text?.toString()?.trim() ?: ""
        // For example, with Indian and Nepali checked this is "indian,nepali".
        val cateringMenu = getCateringMenuString()
        // Empty when no gender box was ever checked.
        val gender = gender
        val eventName = edtEventName?.text?.toString() ?: ""
        // Holds the picker's output in the form year-month-day with no zero padding.
        val eventDate = edtEventDate?.text.toString()
        presenter.postCateringForm(
            PreferenceUtils.getWarehouseIdFromPref(this),
            firstName,
            middleName,
            lastName,
            email,
            contactNum,
            location,
            guestCountAdult,
            guestCountChild,
            cateringMenu,
            gender,
            eventName,
            eventDate,
            eventLogs, this, btnSubmitForm
        )
    }

    override fun postMealboxServiceForm() {
        val firstName = edtFirstName?.text?.toString()?.trim() ?: ""
        val middleName = edtMiddleName?.text?.toString()?.trim() ?: ""
        val lastName = edtLastName?.text?.toString()?.trim() ?: ""
        val email = edtEmail?.text?.toString()?.trim() ?: ""
        val contactNum = edtContactNum?.text?.toString()?.trim() ?: ""
        val deliveryLocation = edtDeliveryLocation?.text?.toString()?.trim() ?: ""
        val mealboxDeliveryDate = edtMealboxDeliveryDate?.text?.toString()?.trim() ?: ""
        val deliveryTime = edtMealboxDeliveryTime?.text?.toString()?.trim() ?: ""
        // Empty boxes count as 0.
        val veg = getBoxMenuCount(edtVeg)
        val nonVeg = getBoxMenuCount(edtNonVeg)
        val arla = getBoxMenuCount(edtKidsMeal)
        val additionalNote = edtMealNote?.text.toString().trim()

        presenter.postMealBoxForm(
            PreferenceUtils.getWarehouseIdFromPref(this),
            firstName,
            middleName,
            lastName,
            email,
            contactNum,
            deliveryLocation,
            mealboxDeliveryDate,
            deliveryTime,
            veg,
            nonVeg,
            arla,
            additionalNote,
            eventLogs,
            this,
            btnSubmitForm
        )

    }

    /**
     * Text that is not a plain integer, such as " 2" or "1.5", makes parseInt throw
     * NumberFormatException.
     */
    private fun getBoxMenuCount(edtVeg: EditText): Int {
        return if (edtVeg.text.toString().isEmpty()) {
            0
        } else {
            Integer.parseInt(edtVeg.text.toString())
        }

    }

    // Comma-separated, lower-cased names of the checked cuisines.
    private fun getCateringMenuString(): String {
        // Each checked box adds its name plus a trailing comma, so "indian,chinese," is cut back
        // to "indian,chinese". With nothing checked the builder is empty, and substringBeforeLast
        // returns that empty string because no comma is found.
        val builder = StringBuilder()
        if (chbIndian != null && chbIndian.isChecked) {
            builder.append(chbIndian.text.toString().toLowerCase(Locale.getDefault()))
            builder.append(",")
        }
        if (chbChinese != null && chbChinese.isChecked) {
            builder.append(chbChinese.text.toString().toLowerCase(Locale.getDefault()))
            builder.append(",")
        }
        if (chbContinental != null && chbContinental.isChecked) {
            builder.append(chbContinental.text.toString().toLowerCase(Locale.getDefault()))
            builder.append(",")
        }
        if (chbKidsFriendly != null && chbKidsFriendly.isChecked) {
            builder.append(chbKidsFriendly.text.toString().toLowerCase(Locale.getDefault()))
            builder.append(",")
        }
        if (chbNepali != null && chbNepali.isChecked) {
            builder.append(chbNepali.text.toString().toLowerCase(Locale.getDefault()))
            builder.append(",")
        }

        Log.d("catering menu", builder.toString().substringBeforeLast(","))
        return builder.toString().substringBeforeLast(",")
    }

    override fun showErrorDialog(errorMsg: String?) {
        // A null message falls back to the generic text.
        showToast(errorMsg ?: "Something went wrong.")
    }

    override fun showSuccessMessage() {
        // Shows nothing itself; it only asks the presenter for the warehouse contact number.
        presenter?.getWarehouseContactNum()
    }

    /**
     * Replaces the submit area with the success panel and fills the enquiry line with the number;
     * it does not navigate anywhere.
     */
    override fun showSuccessMessageAndGoBackToHome(contactNum: String) {
        rllFormSucces?.let { viewVisible(it) }
        txvFormSubmitEnquiry?.text = getString(R.string.for_enquiry, contactNum)
        txvFormSubmitEnquiry?.let { viewVisible(it) }
        rllSubmit?.let { viewGone(it) }
    }

    /**
     * Same success panel as above but without the enquiry line.
     */
    override fun showOthersAndHideEnguiryText() {
        rllFormSucces?.let { viewVisible(it) }
        txvFormSubmitEnquiry?.let { viewGone(it) }
        rllSubmit?.let { viewGone(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like back, and the item is still passed to super afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Ignores which box fired and checks Male, Female, then Other, so the first checked one wins.
     * If Male and Female are both checked, gender is "Male"; if all are unchecked, the last value
     * is kept.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when {
            chbMale?.isChecked == true -> gender = "Male"
            chbFemale?.isChecked == true -> gender = "Female"
            chbOther?.isChecked == true -> gender = "Other"
        }
    }

    private fun showTimePicker() {
        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        // Seconds are captured when the dialog opens and appended unchanged to whatever time is
        // picked.
        val sec = cal.get(Calendar.SECOND)


        // Uses a 24-hour clock with no zero padding: picking 9:05 writes "9:5:" followed by those
        // seconds. The listener's hour and minute shadow the outer values.
        val timePickerDialog = TimePickerDialog(
            this, R.style.DatePickerTheme,
            TimePickerDialog.OnTimeSetListener { view, hour, minute ->
                edtMealboxDeliveryTime.setText("$hour:$minute:$sec")
            },
            hour,
            minute,
            true
        )

        timePickerDialog.show()
    }

    private fun initToolbar(toolbarTitle: String?) {
        setSupportActionBar(toolBar)
        // The title is built from the service_form string with the service type as its argument.
        title = getString(R.string.service_form, toolbarTitle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun getTypeFromIntent() {
        serviceType = intent?.getStringExtra("serviceType")
        initToolbar(serviceType)
        // Only an exact match with the catering string shows the event section and gender; any
        // other value, null included, shows the meal-box section.
        if (serviceType == getString(R.string.catering)) {
            rllEventInfoCatering?.let { viewVisible(it) }
            rllMealBoxService?.let { viewGone(it) }
            txvGender?.let { viewVisible(it) }
            rdbGender?.let { viewVisible(it) }
        } else {
            rllEventInfoCatering?.let { viewGone(it) }
            rllMealBoxService?.let { viewVisible(it) }
            txvGender?.let { viewGone(it) }
            rdbGender?.let { viewGone(it) }
        }

    }

    private fun initListener() {
        edtEventDate?.setOnClickListener(this)
        edtMealboxDeliveryDate?.setOnClickListener(this)
        edtMealboxDeliveryTime?.setOnClickListener(this)
        btnSubmitForm?.setOnClickListener(this)
        rllSubmitBtn?.setOnClickListener(this)
        btnGoBack?.setOnClickListener(this)
        // Unlike the lines above, these calls have no null check, so the gender boxes must exist
        // in the layout.
        chbMale.setOnCheckedChangeListener(this)
        chbFemale.setOnCheckedChangeListener(this)
        chbOther.setOnCheckedChangeListener(this)
    }

    // Opens the picker at the date already entered; only dates from tomorrow on can be picked.
    private fun showDatePicker(edtEventDate: TextView?) {
        // Empty text opens at today's date.
        if (edtEventDate?.text.toString().isEmpty()) {
            showTodaysDateInDatePicker(edtEventDate)
        } else {
            // Text made only of letters opens at today. Any other text is parsed as yyyy-MM-dd,
            // and text that does not parse makes parse throw ParseException.
            if (!isAlpha(edtEventDate?.text.toString())) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val date = simpleDateFormat.parse(edtEventDate?.text.toString())
                edtEventDate?.let {
                    val dateSetListener =
                        DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                            edtEventDate.setText("$year-${Math.abs(month + 1)}-$day")
                        }

                    DatePickerDialog(
                        this,
                        R.style.DatePickerTheme, dateSetListener,
                        android.text.format.DateFormat.format("yyyy", date).toString().toInt(),
                        android.text.format.DateFormat.format("MM", date).toString().toInt() - 1,
                        android.text.format.DateFormat.format("dd", date).toString().toInt()
                    ).apply {
                        Calendar.getInstance().apply {
                            // The minimum selectable date is this moment plus one day, so today
                            // and earlier dates are blocked.
                            add(Calendar.DAY_OF_YEAR, 1)
                        }.also {
                            datePicker.minDate = it.timeInMillis
                        }
                    }.show()
                }

            } else {
                showTodaysDateInDatePicker(edtEventDate)

            }

        }


    }

    private fun showTodaysDateInDatePicker(edtEventDate: TextView?) {
        val c = Calendar.getInstance(Locale.getDefault())
        val yr = c.get(Calendar.YEAR)
        // The +1 here and the -1 in the constructor cancel out, so the dialog opens on the current
        // 0-based month.
        val month = c.get(Calendar.MONTH) + 1
        val date = c.get(Calendar.DAY_OF_MONTH)

        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                p0: DatePicker?,
                year: Int,
                month: Int,
                dayOfMonth: Int
            ) {
                edtEventDate?.setText("$year-${Math.abs(month + 1)}-$dayOfMonth")
            }

        }

        DatePickerDialog(
            this,
            R.style.DatePickerTheme,
            dateSetListener,
            yr,
            Math.abs(month) - 1,
            date
        ).apply {
            Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, 1)
            }.also {
                datePicker.minDate = it.timeInMillis
            }
        }.show()

    }

    /**
     * Accepts only ASCII letters. An empty string returns true, because all is true for no
     * characters; showDatePicker checks for empty text before calling this.
     */
    fun isAlpha(name: String?): Boolean {
        if (name == null) {
            return false
        } else {
            return name.all { it in 'A'..'Z' || it in 'a'..'z' }
        }
    }
}
