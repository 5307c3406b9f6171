/*
 * Shows up to three saved delivery addresses in swipeable rows and lets the user pick a default,
 * edit, delete or add one through a bottom-sheet form. Network work goes to
 * DeliveryAddressPresenter, built with this activity in createPresenter, and the
 * DeliveryAddressView overrides here are the hooks for its results: loading skeletons, list
 * rendering, errors and collapsing the sheet. editClickPos records which row is being acted on,
 * with -1 meaning a new address, and the form, map and update paths all index deliveryAddressList
 * with it. A location picked on a map screen comes back through onActivityResult, which fills latl
 * and lng and sets fromMapOrList so a later update uses those coordinates.
 */
package com.seltevex.order.feature.deliveryaddress

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seltevex.order.R
import com.seltevex.order.feature.maps.DeliveryMapActivity
import com.seltevex.order.feature.maps.MapActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.lib.swipe.SwipeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_delivery_address.*

import java.io.IOException
import java.util.Locale

/**
 * Deprecated framework calls such as startActivityForResult, onActivityResult and onBackPressed
 * are used below, so their warnings are silenced for the whole class.
 */
@Suppress("DEPRECATION")
class DeliveryAddressActivity : BaseActivity<DeliveryAddressView, DeliveryAddressPresenter>(), DeliveryAddressView,
                                View.OnClickListener, SwipeLayout.SwipeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in initAddDeliveryAddressBottomSheet during onCreate; onBackPressed,
     * collapseBottomSheet and expandBottomSheet read it, so none of them may run before that.
     */
    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Local copy of the last non-empty server list; indices 0, 1 and 2 map to rows one, two and
     * three and to the matching edit, delete and radio controls.
     */
    private var deliveryAddressList: MutableList<DeliveryAddress> = ArrayList()
    /**
     * -1 means the form is adding a new address; 0 to 2 selects the row being edited or marked
     * default.
     */
    var editClickPos = -1
    /**
     * Set only from a map result; until then latl and lng stay null and are sent as 0.0.
     */
    private var latl: Double? = null
    private var lng: Double? = null
    /**
     * "fromMap" makes an update use latl and lng instead of the stored coordinates;
     * expandBottomSheet resets it to "fromList" every time the sheet opens.
     */
    var fromMapOrList: String = "fromList"
    /**
     * Replaced by the shared EventLogs instance in onCreate and passed to every presenter call.
     */
    var eventLog = EventLogs()

    /**
     * The layout must be set before the synthetic view references are used, and the bottom-sheet
     * behavior must exist before the first fetch can trigger view callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_address)
        eventLog = EventLogs.getInstance()
        initToolbar()
        initListener()
        initAddDeliveryAddressBottomSheet()
        getDeliveryAddress()
    }

    override fun createPresenter() = DeliveryAddressPresenter(this)

    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the add button and empty-state image so only the error text is shown in the empty
     * area.
     */
    override fun showNoDataFoundInTextView() {
        rllNoDeliveryAddress?.viewVisible()
        txvErrorMsg?.viewVisible()
        txvErrorMsg?.text = "No data found."
        btnAddDeliveryAddress?.viewGone()
        imvNoDeliveryAddress?.viewGone()
    }

    /**
     * Stops the pull-to-refresh spinner when the load was started by a swipe, then swaps the
     * shimmer placeholder for the real address layout.
     */
    override fun hideSkeletonLoading() {
        if (srlDeliveryAddress?.isRefreshing == true) {
            srlDeliveryAddress?.isRefreshing = false
        }
        rllAddress?.viewVisible()
        rllAddressShimmer?.viewGone()
    }

    override fun showSkeletonLoading() {
        rllAddress?.viewGone()
        rllAddressShimmer?.viewVisible()
    }

    /**
     * The number of non-null addresses picks which rows are visible. For example, two addresses
     * show rows one and two plus the add link, while three fill every slot and hide the add link.
     */
    override fun showDeliveryAddressInView(deliveryAddressResponse: DeliveryAddressResponse?) {
        if (deliveryAddressResponse?.data.isNullOrEmpty()) {
            swlAddressOne?.viewGone()
            swlAddressTwo?.viewGone()
            swlAddressThree?.viewGone()
            txvAddDeliveryAddress.viewGone()
            rllNoDeliveryAddress?.viewVisible()
        } else {
            rllNoDeliveryAddress?.viewGone()
            // Closes any row left swiped open so its delete action is not exposed over fresh data.
            swlAddressOne?.close()
            swlAddressTwo?.close()
            swlAddressThree?.close()
            if (!deliveryAddressResponse?.data.isNullOrEmpty()) {
                // Rebuilt from scratch, skipping null entries, so the list can be shorter than
                // data; a response of [a, null, b] yields two rows.
                deliveryAddressList.clear()
                val intValue = deliveryAddressResponse?.data?.size!!
                for (i in 0 until intValue) {
                    deliveryAddressResponse.data?.get(i)?.let { deliveryAddressList.add(it) }
                }
            }
            when (deliveryAddressList.size) {
                1 -> {
                    txvAddDeliveryAddress?.viewVisible()
                    swlAddressOne.viewVisible()
                    swlAddressTwo.viewGone()
                    swlAddressThree.viewGone()
                    setAddresses(deliveryAddressList[0], txvAddressOneTitle, txvLocationOne, rdbAddressOne)
                }
                2 -> {
                    txvAddDeliveryAddress?.viewVisible()
                    swlAddressOne.viewVisible()
                    swlAddressTwo.viewVisible()
                    swlAddressThree.viewGone()
                    setAddresses(deliveryAddressList[0], txvAddressOneTitle, txvLocationOne, rdbAddressOne)
                    setAddresses(deliveryAddressList[1], txvAddressTwoTitle, txvLocationTwo, rdbAddressTwo)
                }
                3 -> {
                    setAddresses(deliveryAddressList[0], txvAddressOneTitle, txvLocationOne, rdbAddressOne)
                    setAddresses(deliveryAddressList[1], txvAddressTwoTitle, txvLocationTwo, rdbAddressTwo)
                    setAddresses(deliveryAddressList[2], txvAddressThreeTitle, txvLocationThree, rdbAddressThree)
                    txvAddDeliveryAddress?.viewGone()
                    swlAddressOne.viewVisible()
                    swlAddressTwo.viewVisible()
                    swlAddressThree.viewVisible()
                }
            }
        }
    }

    /**
     * Dispatches by view identity; every view routed here is registered in initListener.
     */
    override fun onClick(view: View?) {
        when (view) {
            // Tapping a radio button checks it at once, then sends an update that resends that
            // address's stored fields; the empty argument selects that stored-value path.
            rdbAddressOne -> {
                editClickPos = 0
                selectRadioBtnOne()
                updateDeliveryAddress("")
            }
            rdbAddressTwo -> {
                editClickPos = 1
                selectRadioBtnTwo()
                updateDeliveryAddress("")
            }
            rdbAddressThree -> {
                editClickPos = 2
                selectRadioBtnThree()
                updateDeliveryAddress("")
            }
            // Add mode: editClickPos -1 makes goToMapActivity open MapActivity, and the Confirm
            // label makes the submit button post instead of update.
            txvAddDeliveryAddress -> {
                editClickPos = -1
                txvAddDeliveryAddressTitle?.text = getString(R.string.add_delivery_address)
                btnPostDeliveryAddress?.text = getString(R.string.confirm)
                clearDeliveryAddressFields()
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            // Whether this posts or updates depends on the button label, which the add and edit
            // branches set.
            btnPostDeliveryAddress -> {
                updateOrPostDeliveryAddress()
            }
            tilAddressLocation -> {
                goToMapActivity()
            }
            edtAddressLocation -> {
                goToMapActivity()
            }
            // Edit mode: setDetailsOfAddresses fills the form and sets the Update label before the
            // sheet opens.
            txvEditAddressOne -> {
                editClickPos = 0;
                setDetailsOfAddresses(0)
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            txvEditAddressTwo -> {
                editClickPos = 1
                setDetailsOfAddresses(1)
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            txvEditAddressThree -> {
                editClickPos = 2
                setDetailsOfAddresses(2)
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            viewTransparentLayout -> {
                collapseBottomSheet()
            }
            // Deletes by row index; the three delete containers map to positions 0, 1 and 2.
            frlDelete -> {
                deleteDeliveryAddressOfPos(0)
            }
            frlDeleteTwo -> {
                deleteDeliveryAddressOfPos(1)
            }
            frlDeleteThree -> {
                deleteDeliveryAddressOfPos(2)
            }
            // Same add setup as the add link, except that the sheet heading text is not reset
            // here.
            btnAddDeliveryAddress -> {
                editClickPos = -1;
                btnPostDeliveryAddress?.text = getString(R.string.confirm)
                clearDeliveryAddressFields()
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            rllAddAddress -> {
                hideKeyboard(rllDeliveryAddressLayout)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back first collapses an expanded form and only leaves the screen when the sheet is not
     * expanded.
     */
    override fun onBackPressed() {
        if (deliveryAddressBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Hides the keyboard even when the sheet is already collapsed.
     */
    override fun collapseBottomSheet() {
        hideKeyboard(rllDeliveryAddressLayout)
        if (deliveryAddressBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode ==
            3999 && resultCode == Activity.RESULT_OK) {
            latl = data?.getStringExtra("lat")?.toDouble()
            lng = data?.getStringExtra("lng")?.toDouble()
            val address: String? = data?.getStringExtra("address")
            // A missing extra falls back to "fromList", so the stored coordinates stay in use.
            fromMapOrList = data?.getStringExtra("fromMapOrList") ?: "fromList"
            edtAddressLocation?.setText(address)
            // Moves focus to the name field once the picked address text is filled in.
            edtCustomerName?.requestFocus()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Unlike onRefresh, this shows the skeleton before fetching again.
     */
    override fun refreshDeliveryAddressList() {
        showSkeletonLoading()
        presenter.getDeliveryAddress(eventLog, this, txvAddDeliveryAddress)
    }

    override fun hideLinearDotsLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearDotsLoading() {
        rllLoading?.viewVisible()
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.delivery_address)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * All click targets share onClick, and each swipe row shares this activity's SwipeListener,
     * which keeps only one row open at a time.
     */
    private fun initListener() {
        txvAddDeliveryAddress?.setOnClickListener(this)
        btnAddDeliveryAddress?.setOnClickListener(this)
        tilAddressLocation?.setOnClickListener(this)
        edtAddressLocation?.setOnClickListener(this)
        btnPostDeliveryAddress?.setOnClickListener(this)
        rllAddressOne?.setOnClickListener(this)
        rllAddressTwo?.setOnClickListener(this)
        rllAddressThree?.setOnClickListener(this)
        rdbAddressOne?.setOnClickListener(this)
        rdbAddressTwo?.setOnClickListener(this)
        rdbAddressThree?.setOnClickListener(this)
        txvEditAddressOne?.setOnClickListener(this)
        txvEditAddressTwo?.setOnClickListener(this)
        txvEditAddressThree?.setOnClickListener(this)
        frlDelete?.setOnClickListener(this)
        frlDeleteTwo?.setOnClickListener(this)
        frlDeleteThree?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
        swlAddressOne?.addSwipeListener(this)
        swlAddressTwo?.addSwipeListener(this)
        swlAddressThree?.addSwipeListener(this)
        swlAddressThree?.addSwipeListener(this)
        srlDeliveryAddress?.setOnRefreshListener(this)
        rllAddAddress?.setOnClickListener(this)
    }

    private fun getDeliveryAddress() {
        presenter.getDeliveryAddress(eventLog, this, txvAddDeliveryAddress)
    }

    /**
     * Fills one row: title, a location line from getFormattedOrAddrFromLatLng (which may geocode),
     * and a checked or unchecked radio background from isDefault.
     */
    private fun setAddresses(deliveryAddress: DeliveryAddress?,
                     txvTitle: TextView,
                     txvLocation: TextView,
                     rdbRadioButton: ImageButton) {
        txvTitle.text = deliveryAddress?.title
        txvLocation.text = getFormattedOrAddrFromLatLng(deliveryAddress)
        if (deliveryAddress?.isDefault == true) {
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        }
        else{
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }
    }

    /**
     * Each of these three helpers checks exactly one radio button and unchecks the other two.
     */
    private fun selectRadioBtnOne() {
        selectBg(rdbAddressOne, true)
        selectBg(rdbAddressTwo, false)
        selectBg(rdbAddressThree, false)
    }

    private fun selectRadioBtnTwo() {
        selectBg(rdbAddressOne, false)
        selectBg(rdbAddressTwo, true)
        selectBg(rdbAddressThree, false)
    }

    private fun selectRadioBtnThree() {
        selectBg(rdbAddressOne, false)
        selectBg(rdbAddressTwo, false)
        selectBg(rdbAddressThree, true)
    }

    /**
     * true gives the checked drawable and false the unchecked one.
     */
    private fun selectBg(imvButton: ImageButton, bool: Boolean) {
        if (bool){
             imvButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        }
        else{
             imvButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }
    }

    /**
     * Clears only the visible form fields; latl, lng and fromMapOrList are left as they are.
     */
    private fun clearDeliveryAddressFields() {
        edtAddressTitle?.setText("")
        edtAddressLocation?.setText("")
        edtPhoneNum?.setText("")
        edtCustomerName?.setText("")
    }

    
    /**
     * Resets fromMapOrList so a map pick from an earlier session cannot apply to this one. The
     * sheet expands only when the passed behavior is this activity's own sheet.
     */
    private fun expandBottomSheet(bottomsheetBehavior: BottomSheetBehavior<RelativeLayout>?) {
        fromMapOrList = "fromList"
        if (bottomsheetBehavior == deliveryAddressBottomSheetBehavior) {
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * rllAddDeliveryAddress must be a child of a CoordinatorLayout with bottom-sheet behavior, or
     * BottomSheetBehavior.from throws.
     */
    private fun initAddDeliveryAddressBottomSheet() {
        deliveryAddressBottomSheetBehavior = BottomSheetBehavior.from(rllAddDeliveryAddress)
        initBottomSheets(deliveryAddressBottomSheetBehavior)
    }

    private fun initBottomSheets(bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>?){
        // Ties the dimming overlay to the sheet: it is visible while expanded, and hidden along
        // with the keyboard once collapsed.
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View,
                                        newState: Int
            ) {
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    viewTransparentLayout?.viewGone()
                    hideKeyboard(rllDeliveryAddressLayout)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The overlay alpha follows the offset only below 0.5. For example, 0.3 sets alpha
                // to 0.3, while 0.8 leaves it at the last value set below 0.5.
                if (slideOffset < 0.5) {
                    viewTransparentLayout?.alpha = slideOffset
                }
                viewTransparentLayout?.viewVisible()
            }
        })
    }

    /**
     * The Update label is set only by setDetailsOfAddresses; the add paths set Confirm, which
     * leads to a post here.
     */
    private fun updateOrPostDeliveryAddress() {
        if (btnPostDeliveryAddress?.text == getString(R.string.update)) {
            updateDeliveryAddress("fromEdittext")
        } else {
            val edtTitle = edtAddressTitle?.text.toString()
            val customerName: String = edtCustomerName.text.toString()
            val phoneNum: String = edtPhoneNum.text.toString()
            val addressLocation: String = edtAddressLocation?.text.toString()
            // Coordinates not picked on the map are posted as 0.0.
            presenter.postDeliveryAddress(edtTitle, latl ?: 0.0, lng ?: 0.0, true, eventLog, this,
                                          btnAddDeliveryAddress, customerName, phoneNum, addressLocation)
        }
    }

    /**
     * With "fromEdittext", the form values are sent; any other value resends the stored fields of
     * the row at editClickPos. editClickPos must point at an existing row either way.
     */
    private fun updateDeliveryAddress(from: String) {
        val id = deliveryAddressList[editClickPos]?.id ?: 0
        var lat: Double? = deliveryAddressList[editClickPos]?.latitude?.toDouble()
        // lng already defaults to 0.0 here, while lat may stay null until the presenter call
        // defaults it.
        var lng: Double? = deliveryAddressList[editClickPos]?.longitude?.toDouble() ?: 0.0
        val deliveryAddressTitle: String
        val customerName: String
        val addressLocation: String
        val phoneNum: String
        if (from == "fromEdittext") {
            deliveryAddressTitle = edtAddressTitle?.text.toString()
            addressLocation = edtAddressLocation?.text.toString()
            customerName = edtCustomerName.text.toString()
            phoneNum = edtPhoneNum.text.toString()
            // Map coordinates win only if a location was picked since the sheet last opened;
            // otherwise the row's stored coordinates are kept.
            if (fromMapOrList == "fromMap") {
                lat = latl ?: 0.0
                lng = this.lng ?: 0.0
            } else {
                lat = deliveryAddressList[editClickPos]?.latitude?.toDouble() ?: 0.0
                lng = deliveryAddressList[editClickPos]?.longitude?.toDouble() ?: 0.0
            }
        } else {
            deliveryAddressTitle = deliveryAddressList[editClickPos]?.title ?: ""
            // The location text is resolved the same way as the row display: the formatted address
            // first, then reverse geocoding.
            addressLocation = getFormattedOrAddrFromLatLng(deliveryAddressList[editClickPos])
            customerName = deliveryAddressList[editClickPos]?.customer ?: ""
            phoneNum = deliveryAddressList[editClickPos]?.contactNo ?: ""
        }
        presenter.updateDeliveryAddress(id, deliveryAddressTitle, lat ?: 0.0, lng ?: 0.0, true,
                                        eventLog, this, btnAddDeliveryAddress, customerName,
                                        phoneNum, addressLocation)
    }

    private fun goToMapActivity() {
        /** If editClickPos !=-1 then user is here to edit delivery location
         * else user is here to add delivery location
         */
        if (editClickPos != -1) {
            // When editing, the stored coordinates and title are passed so the map screen can open
            // at the existing location.
            val intent = Intent(this, DeliveryMapActivity::class.java)
            intent.putExtra("lat", deliveryAddressList[editClickPos]?.latitude)
            intent.putExtra("lng", deliveryAddressList[editClickPos]?.longitude)
            intent.putExtra("deliveryAddressTitle",
                            deliveryAddressList[editClickPos]?.title)
            startActivityForResult(intent, 3999)
        } else {
            startActivityForResult(Intent(this, MapActivity::class.java), 3999)
        }
    }

    /**
     * Prefills the edit form from the row at pos and switches the submit button to Update, which
     * updateOrPostDeliveryAddress checks.
     */
    private fun setDetailsOfAddresses(pos: Int) {
       txvAddDeliveryAddressTitle?.text = getString(R.string.update_delivery_address)
        val formattedOrAddrFromLatLng = getFormattedOrAddrFromLatLng(deliveryAddressList[pos])
        edtAddressLocation?.setText(formattedOrAddrFromLatLng)
        edtAddressTitle.setText(deliveryAddressList[pos].title)
        btnPostDeliveryAddress?.text = getString(R.string.update)
        edtCustomerName?.setText(deliveryAddressList[pos].customer)
        edtPhoneNum?.setText(deliveryAddressList[pos].contactNo)
    }

    /**
     * Uses the non-empty formattedAddress from detail, and otherwise reverse-geocodes the
     * coordinates. For example, a null detail or an empty formattedAddress both lead to geocoding,
     * with missing coordinates treated as 0.0.
     */
    private fun getFormattedOrAddrFromLatLng(deliveryAddress: DeliveryAddress?): String {
        val latitude = deliveryAddress?.latitude?.toDouble()
        val longitude = deliveryAddress?.longitude?.toDouble()
        return if (deliveryAddress?.detail == null) {
            getAddressFromLatLong(latitude ?: 0.0, longitude ?: 0.0)
        } else {
            if (deliveryAddress.detail?.formattedAddress?.isEmpty() == true) {
                return getAddressFromLatLong(latitude ?: 0.0, longitude ?: 0.0)
            } else {
                return deliveryAddress.detail?.formattedAddress
                    ?: getAddressFromLatLong(latitude ?: 0.0, longitude ?: 0.0)
            }
        }
    }

    /**
     * A null id is sent as 0.
     */
    private fun deleteDeliveryAddressOfPos(pos: Int) {
        val id = deliveryAddressList[pos].id ?: 0
        presenter.deleteDeliveryAddress(id, eventLog, this, btnAddDeliveryAddress)
    }

    /**
     * Reverse-geocodes synchronously on the calling thread and returns the first address line of
     * the first result. An IOException or no result gives an empty string.
     */
    private fun getAddressFromLatLong(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(applicationContext, Locale.getDefault())
        val addressList = try {
            geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            null
        }
        var address: String = ""
        if (addressList != null && addressList.isNotEmpty()) {
            address = addressList[0].getAddressLine(0)
        }
        return address
    }

    /**
     * Opening one row closes the other two, so at most one row shows its actions at a time.
     */
    override fun onStartOpen(layout: SwipeLayout?) {
        when (layout) {
            swlAddressOne -> {
                swlAddressTwo?.close()
                swlAddressThree?.close()
            }
            swlAddressTwo -> {
                swlAddressOne?.close()
                swlAddressThree?.close()
            }
            swlAddressThree -> {
                swlAddressOne?.close()
                swlAddressTwo?.close()
            }
        }
    }

    /**
     * Pull-to-refresh fetches again without the skeleton; hideSkeletonLoading later stops the
     * spinner.
     */
    override fun onRefresh() {
        getDeliveryAddress()
    }

    /**
     * The remaining SwipeListener callbacks are required by the interface and do nothing here.
     */
    override fun onOpen(layout: SwipeLayout?) {}

    override fun onStartClose(layout: SwipeLayout?) {}

    override fun onClose(layout: SwipeLayout?) {}

    override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {}

    override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {}
}
