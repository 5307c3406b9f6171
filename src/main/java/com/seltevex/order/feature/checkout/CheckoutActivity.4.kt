package com.seltevex.order.feature.checkout

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_checkout.*

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), View.OnClickListener, CheckoutView, CompoundButton.OnCheckedChangeListener {

    private var selectedPromoCode: String? = null

    private val RC_PAYMENT = 1500

    private var checkoutResponse: CheckoutResponse? = null


    private var latl: Double? = null

    private var lng: Double? = null


    private var orderNote: String? = null

    private val RC_MAP_DELIVERY_ADDRESS = 3999

    private val RC_SCAN_CODE = 5990



    // Records whether the delivery address came from the map or a list; "fromList" is the default.
    private var fromMapOrList: String = "fromList"

    lateinit var outletBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    private var cartResponse = CartResponse()


    // Display prefix only; amounts are formatted with it but never converted.
    private var currency: String = "NRs"



    private var eventLogs = EventLogs()

    private var couponResponse = CouponResponse()



    private fun selectDeliveryOption() {

        rllDeliveryOpt?.background = getDrawable(R.drawable.delivery_option_selected_bg)
        imvDeliveryOption?.imageTintList =
                ContextCompat.getColorStateList(this, R.color.colorPrimary)
        txvHomeDelivery?.setTextColor(getColor(R.color.go_back_btn_bg))


        rllPickUpOpt?.background = getDrawable(R.drawable.delivery_option_unselected_bg)
        imvPickUpOption?.imageTintList =
                ContextCompat.getColorStateList(this, R.color.colorTextNormal)
        txvPickUpOption?.setTextColor(getColor(R.color.colorTextNormal))

        rllDeliveryAddress?.viewVisible()
        lnlPickUpBlock?.viewGone()

        txvAddOrderNote?.viewVisible()
        // Delivery defers the remove-note icon to handleOrderNoteVisibility, while pickup always
        // hides it.
        handleOrderNoteVisibility()
        vwSeparatorThree?.viewVisible()
        showDeliveryTotalAndChargeHide()

        showCouponDiscountIfCouponAlreadyApplied()
    }


    private fun selectPickupOption() {

        // Outlets are requested from the presenter on every switch to pickup, before the pickup UI
        // is shown.
        presenter?.getOutletsOfSelectedWarehouse()

        rllPickUpOpt?.background = getDrawable(R.drawable.delivery_option_selected_bg)
        imvPickUpOption?.imageTintList =
                ContextCompat.getColorStateList(this, R.color.colorPrimary)
        txvPickUpOption?.setTextColor(getColor(R.color.go_back_btn_bg))


        rllDeliveryOpt?.background = getDrawable(R.drawable.delivery_option_unselected_bg)
        imvDeliveryOption?.imageTintList =
                ContextCompat.getColorStateList(this, R.color.colorTextNormal)
        txvHomeDelivery?.setTextColor(getColor(R.color.colorTextNormal))

        rllDeliveryAddress?.viewGone()
        lnlPickUpBlock?.viewVisible()

        txvAddOrderNote?.viewGone()
        imvREmoveOrderNote?.viewGone()

        vwSeparatorThree?.viewGone()
        // Pickup shows pickupTotal with the delivery charge row hidden; delivery shows total with
        // the row visible.
        showPickUpTotalHideDeliveryCharge()
        // Runs after the grand total is set, so an applied coupon can overwrite that total.
        showCouponDiscountIfCouponAlreadyApplied()
    }


    private fun showCouponDiscountIfCouponAlreadyApplied() {

        // Returns when no promo code is chosen; a blank code still gets through and re-applies the
        // stored coupon.
        if (selectedPromoCode.isNullOrEmpty() && selectedPromoCode.isNullOrBlank()) {
            return
        }

        // Reuses the last CouponResponse so the discount survives switching between delivery and
        // pickup.
        setPaymentDetails(couponResponse)
    }


    private fun showPickUpTotalHideDeliveryCharge() {
        txvGrandPrice?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(cartResponse.pickupTotal?.toDouble() ?: 0.0))

        rllDeliveryCharge?.viewGone()


    }

    private fun showDeliveryTotalAndChargeHide() {
        txvGrandPrice?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(cartResponse.total?.toDouble() ?: 0.0))

        rllDeliveryCharge?.viewVisible()

    }



    override fun goToDashboard(checkoutResponse: CheckoutResponse) {

        this.checkoutResponse = checkoutResponse
        showOrderPlacedLayout()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == RC_MAP_DELIVERY_ADDRESS && resultCode == Activity.RESULT_OK) {

            // A "lat" extra that is not a number throws NumberFormatException; a missing extra
            // leaves the coordinate null.
            latl = data?.getStringExtra("lat")?.toDouble()
            lng = data?.getStringExtra("lng")?.toDouble()

            // Falls back to "fromList" when the map screen sends no source, so the field is never
            // null.
            fromMapOrList = data?.getStringExtra("fromMapOrList") ?: "fromList"

            edtAddressLocation?.setText(data?.getStringExtra("address"))

            edtCustomerName?.requestFocus()

        } else if (requestCode == RC_PAYMENT) {

            when (resultCode) {
                Activity.RESULT_OK -> {
                    val confirmationMessage =
                            data?.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                    Log.i("Proof of Payment", confirmationMessage ?: "RESULT_OK")
                    // confirmationMessage.toString() turns a missing confirmation into the text
                    // "null", which is then parsed as eSewa data.
                    presenter.postPayment(
                            getEsewaDataFromJson(confirmationMessage.toString()),
                            eventLogs,
                            this,
                            btnPlaceOrder
                    )
                }
                Activity.RESULT_CANCELED -> {
                    // A cancelled payment still shows the order-placed layout, followed by the
                    // error popup.
                    showOrderPlacedLayout()
                    showErrorPopUp()

                }
                // eSewa reports invalid payment extras with result code 2
                2 -> {
                    // Assumes eSewa always attaches data with this result code; a null Intent here
                    // throws instead of reaching the error popup.
                    val proofOfPayment = data!!.getStringExtra(
                            "com.esewa.android.sdk.paymentConfirmation"
                    )
                    Log.i("Proof of Payment", proofOfPayment ?: "RESULT_EXTRAS_INVALID")
                    showOrderPlacedLayout()
                    showErrorPopUp()
                }
            }


        } else if (requestCode == RC_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            edtPromoCodeToApply?.setText(data?.getStringExtra("scannedPromoCode"))
        }

        // The superclass is called for every request code, including ones already handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Toolbar up is treated as back, and the event still goes on to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun collapseBottomSheet() {

        // Only the first expanded sheet in this order is collapsed, one per call.
        if (deliveryAddressBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideKeyboard(rllCheckout)
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (paymentMethodsBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {

            paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        } else if (promoCodeBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            // The keyboard is hidden before collapsing because this sheet holds a text field.
            hideKeyboard(rllCheckout)

            promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

            // Closing the promo sheet drops any code typed but not applied.
            edtPromoCodeToApply?.text?.clear()

        } else if (orderNoteBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (outletBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            outletBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun setOrderNoteToEmpty() {
        // Cleared to an empty string rather than null, and the label goes back to its add-note
        // prompt.
        orderNote = ""
        txvAddOrderNote?.text = getString(R.string.add_order_note)
    }

    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }


}
