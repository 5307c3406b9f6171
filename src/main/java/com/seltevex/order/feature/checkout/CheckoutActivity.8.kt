package com.seltevex.order.feature.checkout

import android.content.Intent
import android.location.Geocoder
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.seltevex.order.R
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.maps.DeliveryMapActivity
import com.seltevex.order.feature.maps.MapActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.MediumButton
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularEditText
import java.util.Locale

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), View.OnClickListener, CheckoutView,
    CompoundButton.OnCheckedChangeListener {

    private var checkoutResponse: CheckoutResponse? = null
    private var isPickUpOrDelivery: Int = 0
    private var latl: Double? = null
    private var lng: Double? = null
    private var orderID: String? = null
    private var paymentMethodName: String? = null
    private var fromMapOrList = "fromList"

    private var deliveryAddressList = mutableListOf<DeliveryAddress?>()
    private var editClickPos = -1

    private var cartResponse = CartResponse()

    private var currency = "NRs"
    private var eventLogs = EventLogs()

    private var profileResponse = SignUpResponse()


    /**
     * The place order button and the enable flag are handed to the presenter so it can toggle the
     * button around the cart request.
     */
    private fun getPaymentDetailsFromIntent(isEnable: Boolean) {
        presenter?.getCartFromApi(
            eventLogs,
            this,
            findViewById<Button>(R.id.btnPlaceOrder),
            isEnable
        )
    }

    private fun showHidePaymentDetails(discountTxt: Double?, relativeLayout: View) {
        // compareTo(0) treats 0.0 and -0.0 alike, so a row is hidden for null or zero and shown
        // for any other value, including negatives.
        if (discountTxt == null || discountTxt.compareTo(0) == 0)
            relativeLayout.viewGone()
        else
            relativeLayout.viewVisible()
    }


    private fun clearDeliveryAddressFields() {
        findViewById<RegularEditText>(R.id.edtAddressTitle)?.setText("")
        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setText("")
        findViewById<RegularEditText>(R.id.edtPhoneNum)?.setText("")
        findViewById<RegularEditText>(R.id.edtCustomerName)?.setText("")
    }

    private fun updateOrPostDeliveryAddress() {
        // The button label decides between updating and creating, so the label must be set to the
        // update string whenever editClickPos points at an entry being edited;
        // deliveryAddressList[editClickPos] throws if it is still -1.
        if (findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.text == getString(R.string.update)) {
            val id = deliveryAddressList[editClickPos]?.id ?: 0
            // When the location was picked on the map, the map's coordinates are used; otherwise
            // the stored address's coordinates are kept. A null or unparsable-to-null value falls
            // back to 0.0.
            val lat = if (fromMapOrList == "fromMap") latl ?: 0.0 else deliveryAddressList[editClickPos]?.latitude?.toDouble() ?: 0.0
            val lng = if (fromMapOrList == "fromMap") this.lng ?: 0.0 else deliveryAddressList[editClickPos]?.longitude?.toDouble() ?: 0.0

            presenter.updateDeliveryAddress(
                id, findViewById<RegularEditText>(R.id.edtAddressTitle)?.text.toString(), lat,
                lng, setToDefault(), eventLogs, this, findViewById<Button>(R.id.btnPlaceOrder),
                findViewById<RegularEditText>(R.id.edtCustomerName).text.toString(),
                findViewById<RegularEditText>(R.id.edtPhoneNum).text.toString(),
                findViewById<RegularEditText>(R.id.edtAddressLocation)?.text.toString()
            )
        } else {
            presenter.postDeliveryAddress(
                findViewById<RegularEditText>(R.id.edtAddressTitle)?.text.toString(), latl ?: 0.0,
                lng ?: 0.0, setToDefault(), eventLogs, this, findViewById<Button>(R.id.btnPlaceOrder),
                findViewById<RegularEditText>(R.id.edtCustomerName).text.toString(),
                findViewById<RegularEditText>(R.id.edtPhoneNum).text.toString(),
                findViewById<RegularEditText>(R.id.edtAddressLocation)?.text.toString()
            )
        }
    }

    private fun goToMapActivity() {
        // With an address selected for editing, the delivery map opens on its stored position and
        // title; otherwise the plain map opens. Both use request code 3999, so the result handler
        // cannot tell them apart by code.
        if (editClickPos != -1) {
            val mapIntent = Intent(this@CheckoutActivity, DeliveryMapActivity::class.java)
            mapIntent.putExtra("lat", deliveryAddressList[editClickPos]?.latitude)
            mapIntent.putExtra("lng", deliveryAddressList[editClickPos]?.longitude)
            mapIntent.putExtra("deliveryAddressTitle", deliveryAddressList[editClickPos]?.title)
            startActivityForResult(mapIntent, 3999)
        } else startActivityForResult(Intent(this@CheckoutActivity, MapActivity::class.java), 3999)
    }

    private fun getAddressFromLatLong(lat: Double, lng: Double): String {
        val geocoder = Geocoder(applicationContext, Locale.getDefault())
        // This is a blocking lookup that can throw when the geocoder service is unavailable; an
        // empty or null result yields an empty string.
        val addresses = geocoder.getFromLocation(lat, lng, 1)
        return if (!addresses.isNullOrEmpty()) {
            val address: String = addresses[0].getAddressLine(0)
            address
        } else
            ""
    }

    private fun setPaymentDetails(cartResponse: CouponResponse?) {
        val discount = cartResponse?.discount
        val orderAmount = cartResponse?.orderAmount
        val subTotal = cartResponse?.subTotal
        val deliveryCharge = cartResponse?.deliveryCharge
        val scheme = cartResponse?.scheme
        // Delivery discount is read from the stored cart, not from the coupon response passed in,
        // so it reflects whatever cart was last loaded.
        val deliveryDiscount = this.cartResponse.deliveryDiscount
        // isPickUpOrDelivery 0 shows the delivery total; any other value shows the pickup total,
        // so both totals must be kept in step with the selected mode before this runs.
        val total = if (isPickUpOrDelivery == 0) cartResponse?.total ?: 0.0 else cartResponse?.pickupTotal ?: 0.0
        val texAmount = cartResponse?.taxAmount
        val serviceCharge = cartResponse?.serviceCharge
        val couponValue: Double? = cartResponse?.couponValue?.toDouble()

        findViewById<MediumTextView>(R.id.txvItemTotalPrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(orderAmount ?: 0.0))
        findViewById<MediumTextView>(R.id.txvDeliveryChargePrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(deliveryCharge ?: 0.0))
        findViewById<MediumTextView>(R.id.txvDeliveryDiscountPrice)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(deliveryDiscount ?: 0.0))
        findViewById<MediumTextView>(R.id.txvOfferDiscountPrice)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(couponValue ?: 0.0))
        findViewById<MediumTextView>(R.id.txvDiscountPrice)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(discount ?: 0.0))
        findViewById<TextView>(R.id.txvGrandPrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(total))
        findViewById<MediumTextView>(R.id.txvItemSubTotalPrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(subTotal ?: 0.0))
        findViewById<MediumTextView>(R.id.txvSchemeValue)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(scheme ?: 0.0))
        findViewById<MediumTextView>(R.id.txvVatAmount)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(texAmount ?: 0.0))
        findViewById<MediumTextView>(R.id.txvServiceChargeAmount)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(serviceCharge ?: 0.0))

        findViewById<RelativeLayout>(R.id.rllItemSubTotal)?.viewVisible()
        // The offer discount row is made visible here but hidden again below when the coupon value
        // is null or zero; the later call wins.
        findViewById<RelativeLayout>(R.id.rllOfferDiscount)?.viewVisible()
        showHidePaymentDetails(discount, findViewById<RelativeLayout>(R.id.rllDiscount))
        showHidePaymentDetails(couponValue, findViewById<RelativeLayout>(R.id.rllOfferDiscount))
        showHidePaymentDetails(deliveryDiscount, findViewById<RelativeLayout>(R.id.rllDeliveryDiscount))
        showHidePaymentDetails(texAmount, findViewById<RelativeLayout>(R.id.rllVat))
        showHidePaymentDetails(serviceCharge, findViewById<RelativeLayout>(R.id.rllServiceCharge))
        showHideScheme(scheme.toString())
    }

    override fun reloadApp() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("hideLoading", true)
        // CLEAR_TOP removes activities above an existing MainActivity so the back stack does not
        // return to checkout; hideLoading asks it to skip its loading state.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    fun reloadAppFromLoadingScreen() {
        val intent = Intent(this, LoadingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }


    override fun checkPayment(checkoutResponse: CheckoutResponse) {
        this.checkoutResponse = checkoutResponse
        // The order id is kept as a string for the payment flows that follow.
        orderID = checkoutResponse.id.toString()
        when {
            // Matching is by substring of the lowercased payment method name, and esewa is checked
            // before khalti, so a name containing both goes to esewa. A null name falls through to
            // the dashboard.
            paymentMethodName?.toLowerCase(Locale.getDefault())?.contains("esewa") == true ->
                esewaPayment(checkoutResponse)

            paymentMethodName?.toLowerCase(Locale.getDefault())?.contains("khalti") == true ->
                khaltiPayment(checkoutResponse)

            else ->
                goToDashboard(checkoutResponse)
        }
    }

    override fun showErrorMsgAndReloadApp(localizedMessage: String?) {
        // A null message is replaced by a generic one; confirming restarts from the loading screen
        // rather than the main screen.
        CustomDialog.showMessagePop(this, localizedMessage ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadAppFromLoadingScreen()
            }
        })
    }

    override fun populateCustomerDetails(profile: SignUpResponse?) {
        // A null profile leaves the previous profile in place, but name and phone are refilled
        // either way.
        profile?.let { profileResponse = it }
        setFullNameAndPhone()
    }

}
