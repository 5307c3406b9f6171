package com.seltevex.order.feature.checkout

import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.customviews.MediumTextView

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), CheckoutView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var isPickUpOrDelivery: Int = 0
    private var cartResponse: CartResponse = CartResponse()
    private var currency: String = "NRs"

    // Fills the checkout price labels from the cart and shows or hides the payment rows.
    override fun showCartResponseInView(it: CartResponse?, toCallPmtAndDelivery: Boolean) {
        // A null cart leaves the previously stored cart in place, so the labels below are filled
        // from the last non-null response.
        if (it != null)
        this.cartResponse = it
        // The "currency" intent extra replaces the field's initial value on every call. When the
        // extra is absent, the amounts are shown with an empty currency.
        currency = intent.getStringExtra("currency") ?: ""
        // This refresh runs before any label is written and does not depend on whether the cart
        // was replaced.
        if (toCallPmtAndDelivery)
        refreshDeliveryAddressList()
        val discount = this.cartResponse.discount
        val totalWithoutCharges = this.cartResponse.orderAmount
        val subTotal = this.cartResponse.subTotal
        val deliveryCharge = this.cartResponse.deliveryCharge
        val offerDiscount = this.cartResponse?.offerDiscount
        val deliveryDiscount = this.cartResponse.deliveryDiscount
        val schemeDiscount = this.cartResponse.scheme
        val vatAmount = this.cartResponse.taxAmount
        val serviceChargeAmount = this.cartResponse.serviceCharge
        // 0 means delivery, anything else means pickup
        val totalPrice =
                if (isPickUpOrDelivery == 0)
                    // The grand total picks the delivery or pickup figure from the server and is
                    // not summed from the other amounts here. A missing value shows as 0.0.
                    this.cartResponse.total ?: 0.0
                else this.cartResponse.pickupTotal ?: 0.0

        // Each nullable amount is formatted as 0.0 when absent. The "_minus" string resources are
        // used for the rows that display deductions.
        findViewById<MediumTextView>(R.id.txvItemTotalPrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(totalWithoutCharges ?: 0.0))
        findViewById<MediumTextView>(R.id.txvDeliveryChargePrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(deliveryCharge ?: 0.0))
        findViewById<MediumTextView>(R.id.txvOfferDiscountPrice)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(offerDiscount ?: 0.0))
        findViewById<MediumTextView>(R.id.txvDiscountPrice)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(discount ?: 0.0))

        findViewById<MediumTextView>(R.id.txvDeliveryDiscountPrice)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(deliveryDiscount ?: 0.0))
        findViewById<MediumTextView>(R.id.txvSchemeValue)?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(schemeDiscount ?: 0.0))
        findViewById<TextView>(R.id.txvGrandPrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(totalPrice))

        findViewById<MediumTextView>(R.id.txvItemSubTotalPrice)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(subTotal ?: 0.0))
        findViewById<MediumTextView>(R.id.txvVatAmount)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(vatAmount ?: 0.0))
        findViewById<MediumTextView>(R.id.txvServiceChargeAmount)?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(serviceChargeAmount ?: 0.0))

        // The subtotal row is always made visible. The discount, VAT and service charge rows are
        // shown or hidden by their amounts below.
        findViewById<RelativeLayout>(R.id.rllItemSubTotal)?.viewVisible()

        showHidePaymentDetails(discount, findViewById<RelativeLayout>(R.id.rllDiscount))
        showHidePaymentDetails(offerDiscount, findViewById<RelativeLayout>(R.id.rllOfferDiscount))
        showHidePaymentDetails(deliveryDiscount, findViewById<RelativeLayout>(R.id.rllDeliveryDiscount))
        showHidePaymentDetails(vatAmount, findViewById<RelativeLayout>(R.id.rllVat))
        showHidePaymentDetails(serviceChargeAmount, findViewById<RelativeLayout>(R.id.rllServiceCharge))

        // The scheme value is passed as a string, so a null value reaches showHideScheme as
        // "null".
        showHideScheme(schemeDiscount.toString())
    }
}
