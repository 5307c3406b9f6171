/*
 * Collects a franchise application in the shared catering layout, showing only the franchise
 * section, and submits it through FranchisePresenter. Clicks on four radio buttons are handled by
 * hand so that only one stays checked, and the chosen button's lowercased label is kept in
 * franchisteType. On submit, the presenter receives the trimmed field texts, the warehouse id from
 * preferences, a "true"/"false" agreement flag, the stored type and the shared EventLogs, and
 * calls back through FranchiseView. showSkeletonLoading and hideSkeletonLoading toggle a progress
 * bar and both submit controls, and showSuccessMessageAndGoBackToHome swaps the submit panel for
 * the success panel.
 */
package com.seltevex.order.feature.franchise

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.MediumButton
import com.seltevex.order.utils.util.customviews.RegularEditText
import com.seltevex.order.utils.util.customviews.RegularTextView

import java.util.Locale

class FranchiseActivity : BaseActivity<FranchiseView, FranchisePresenter>(), FranchiseView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the lowercased label of the last radio button picked, and postFranchiseFrom sends it
     * as is. It stays empty until one is picked.
     */
    var franchisteType = ""
    /**
     * Replaced by EventLogs.getInstance() in onCreate, so any submission made after creation
     * passes the shared instance to the presenter.
     */
    var eventLogs = EventLogs()
    override fun createPresenter(): FranchisePresenter {
        return FranchisePresenter(this)
    }

    override fun showErrorDialog(errorMsg: String?) {
        // A null message from the presenter falls back to a fixed generic text.
        showToast( errorMsg?:"Something went wrong.")
    }

    /**
     * Only swaps the submit panel for the success panel; the screen is left when btnGoBack is then
     * clicked.
     */
    override fun showSuccessMessageAndGoBackToHome() {
        findViewById<View>(R.id.rllFormSucces)?.viewVisible()
        findViewById<RelativeLayout>(R.id.rllSubmit)?.viewGone()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in initToolbar arrives as android.R.id.home and is treated like the
        // back key; super is still called and its result returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun hideSkeletonLoading() {
        findViewById<ProgressBar>(R.id.prbCatering)?.viewGone()
        findViewById<TextView>(R.id.btnSubmitForm)?.isEnabled = true
        findViewById<RelativeLayout>(R.id.rllSubmitBtn)?.isEnabled = true
    }

    /**
     * Disables both submit controls while the progress bar shows, so the form cannot be posted
     * again while a request is running; hideSkeletonLoading undoes each step.
     */
    override fun showSkeletonLoading() {
        findViewById<ProgressBar>(R.id.prbCatering)?.viewVisible()
        findViewById<TextView>(R.id.btnSubmitForm)?.isEnabled = false
        findViewById<RelativeLayout>(R.id.rllSubmitBtn)?.isEnabled = false
    }

    /**
     * Views are matched by identity against fresh findViewById lookups. The text button and its
     * surrounding layout both submit. Each radio branch checks its own button, clears the other
     * three and records its label, so the four behave as one exclusive group.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<TextView>(R.id.btnSubmitForm)) {
            postFranchiseFrom()
        } else if (view == findViewById<RelativeLayout>(R.id.rllSubmitBtn)) {
            postFranchiseFrom()
        } else if (view == findViewById<MediumButton>(R.id.btnGoBack)) {
            onBackPressed()
        } else if (view == findViewById<RadioButton>(R.id.chbSingleUnit)) {
            findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked=true
            findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbRegional)?.isChecked=false
            findViewById<RadioButton>(R.id.chbMaster)?.isChecked=false
            franchisteType = findViewById<RadioButton>(R.id.chbSingleUnit)?.text.toString().toLowerCase()
        } else if (view == findViewById<RadioButton>(R.id.chbMultiUnit)) {
            findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked=true
            findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbRegional)?.isChecked=false
            findViewById<RadioButton>(R.id.chbMaster)?.isChecked=false
            franchisteType = findViewById<RadioButton>(R.id.chbMultiUnit)?.text.toString().toLowerCase()
        } else if (view == findViewById<RadioButton>(R.id.chbRegional)) {
            findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbMaster)?.isChecked=false
            findViewById<RadioButton>(R.id.chbRegional)?.isChecked=true
            franchisteType = findViewById<RadioButton>(R.id.chbRegional)?.text.toString().toLowerCase()
        } else if (view == findViewById<RadioButton>(R.id.chbMaster)) {
            findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbRegional)?.isChecked=false
            findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbMaster)?.isChecked=true
            franchisteType = findViewById<RadioButton>(R.id.chbMaster)?.text.toString().toLowerCase()
        }
    }

    /**
     * Returns the checkbox state as the string "true" or "false", not a Boolean; a missing
     * checkbox counts as "false".
     */
    private fun checkIfPreviouslyAggreed(): String {
        var previouslyAggreed = "false"
        if (findViewById<CheckBox>(R.id.chbPreviouslyAgreed)?.isChecked == true) {
            previouslyAggreed = "true"
        }
        return previouslyAggreed
    }

    /**
     * Joins the labels of every checked type in fixed order, each followed by a comma, then cuts
     * at the last comma. For example, labels A and C checked give "a,c," and then "a,c". With none
     * checked the builder is empty, no comma is found, and substringBeforeLast returns the empty
     * string unchanged.
     */
    private fun getFranchiseType():String{
        val stringOfFranchiseType = StringBuilder()
        if (findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked == true) {
            stringOfFranchiseType.append(findViewById<RadioButton>(R.id.chbSingleUnit).text.toString().toLowerCase(Locale.getDefault()))
            stringOfFranchiseType.append(",")
        } 
        if (findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked == true) {
            stringOfFranchiseType.append(findViewById<RadioButton>(R.id.chbMultiUnit).text.toString().toLowerCase(Locale.getDefault()))
            stringOfFranchiseType.append(",")
        }
        if (findViewById<RadioButton>(R.id.chbRegional)?.isChecked == true) {
            stringOfFranchiseType.append(findViewById<RadioButton>(R.id.chbRegional).text.toString().toLowerCase(Locale.getDefault()))
            stringOfFranchiseType.append(",")
        }
        if (findViewById<RadioButton>(R.id.chbMaster)?.isChecked == true) {
            stringOfFranchiseType.append(findViewById<RadioButton>(R.id.chbMaster).text.toString().toLowerCase(Locale.getDefault()))
            stringOfFranchiseType.append(",")
        }
        val franchiseType = stringOfFranchiseType.toString()
        Log.d("franchise type",franchiseType.substringBeforeLast(","))
        return franchiseType.substringBeforeLast(",")
    }

    /**
     * activity_catering is shared with other forms, so the franchise section is shown and the meal
     * box, event info and gender parts are hidden.
     */
    private fun setUpView() {
        findViewById<RelativeLayout>(R.id.rllFranchise)?.viewVisible()
        findViewById<RelativeLayout>(R.id.rllMealBoxService)?.viewGone()
        findViewById<RelativeLayout>(R.id.rllEventInfoCatering)?.viewGone()
        findViewById<RegularTextView>(R.id.txvGender)?.viewGone()
        findViewById<RadioGroup>(R.id.rdbGender)?.viewGone()
    }

    private fun initToolbar() {
        // setSupportActionBar must run before supportActionBar is read, or the up arrow setting
        // would find no action bar.
        setSupportActionBar(findViewById(R.id.toolBar))
        title = getString(R.string.franchise_form)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btnSubmitForm)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllSubmitBtn)?.setOnClickListener(this)
        findViewById<MediumButton>(R.id.btnGoBack)?.setOnClickListener(this)
        // The radio buttons get only click listeners, so their exclusivity comes from the radio
        // branches in onClick.
        findViewById<RadioButton>(R.id.chbSingleUnit).setOnClickListener(this)
        findViewById<RadioButton>(R.id.chbMultiUnit).setOnClickListener(this)
        findViewById<RadioButton>(R.id.chbRegional).setOnClickListener(this)
        findViewById<RadioButton>(R.id.chbMaster).setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before setUpView and initListener look up views, and
        // listeners are attached last.
        setContentView(R.layout.activity_catering)
        eventLogs = EventLogs.getInstance()
        setUpView()
        initToolbar()
        initListener()
    }

    /**
     * Checks the buttons in fixed order, and the first checked one wins: the rest are cleared and
     * its label is stored.
     */
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        if (findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked == true){
            findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbRegional)?.isChecked=false
            findViewById<RadioButton>(R.id.chbMaster)?.isChecked=false
            franchisteType = findViewById<RadioButton>(R.id.chbSingleUnit)?.text.toString().toLowerCase()
        } else if (findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked == true){
            findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbRegional)?.isChecked=false
            findViewById<RadioButton>(R.id.chbMaster)?.isChecked=false
            franchisteType = findViewById<RadioButton>(R.id.chbMultiUnit)?.text.toString().toLowerCase()
        } else if (findViewById<RadioButton>(R.id.chbRegional)?.isChecked == true){
            findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbMaster)?.isChecked=false
            franchisteType = findViewById<RadioButton>(R.id.chbRegional)?.text.toString().toLowerCase()
        } else if (findViewById<RadioButton>(R.id.chbMaster)?.isChecked == true){
            findViewById<RadioButton>(R.id.chbMultiUnit)?.isChecked=false
            findViewById<RadioButton>(R.id.chbRegional)?.isChecked=false
            findViewById<RadioButton>(R.id.chbSingleUnit)?.isChecked=false
            franchisteType = findViewById<RadioButton>(R.id.chbMaster)?.text.toString().toLowerCase()
        }

    }

    /**
     * The keyboard is hidden first, and this activity and the submit button are handed to the
     * presenter along with the form values.
     */
    fun postFranchiseFrom() {
        hideKeyboard(findViewById<TextView>(R.id.btnSubmitForm))
        presenter.postFranchiseForm(PreferenceUtils.getWarehouseIdFromPref(this),
                findViewById<RegularEditText>(R.id.edtFirstName)?.text.toString().trim(),
                findViewById<RegularEditText>(R.id.edtMiddleName)?.text.toString().trim(),
                findViewById<RegularEditText>(R.id.edtLastName)?.text.toString().trim(),
                findViewById<RegularEditText>(R.id.edtEmail)?.text.toString().trim(),
                findViewById<RegularEditText>(R.id.edtContactNum)?.text.toString().trim(),
                findViewById<RegularEditText>(R.id.edtFranchiseLocation)?.text.toString().trim(),
                this.checkIfPreviouslyAggreed(),
                this.franchisteType,
                this.eventLogs,
                this,
                findViewById<TextView>(R.id.btnSubmitForm))
    }

}
