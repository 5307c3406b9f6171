package com.seltevex.order.feature.checkout

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.seltevex.order.R
import com.seltevex.order.feature.shared.adapter.PaymentMethodAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularEditText
import com.seltevex.order.utils.util.customviews.RegularTextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), CheckoutView, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {


    private var isOrderPlaced = false

    private var paymentMethodsList: MutableList<PaymentMethod> = ArrayList()
    private var paymentMethodId: Int = -1

    private var deliveryAddressList: MutableList<DeliveryAddress> = ArrayList()


    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private var orderNote: String? = null
    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private var selectedPromoCode: String? = null
    private var couponResponse: CouponResponse = CouponResponse()
    private lateinit var paymentMethodAdapter: PaymentMethodAdapter

    private var paymentMethodName: String? = null

    private var checkoutResponse: CheckoutResponse? = null


    override fun onBackPressed() {

        // Once the order has been placed, back never unwinds the checkout screen. It reloads the
        // app, so the user cannot get back to an order that was already submitted.
        if (isOrderPlaced) {
            reloadApp()
            return
        }

        // Only one sheet collapses per back press, checked in this order: promo code, delivery
        // address, payment methods, order note. The activity itself closes only when none of them
        // is expanded.
        if (promoCodeBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (deliveryAddressBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (paymentMethodsBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (orderNoteBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            super.onBackPressed()
        }
    }

    override fun showDeliveryAddressInView(deliveryAddressResponse: DeliveryAddressResponse) {
        if (deliveryAddressResponse.data.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.rllAddressOne)?.viewGone()
            findViewById<RelativeLayout>(R.id.rllAddressTwo)?.viewGone()
            findViewById<RelativeLayout>(R.id.rllAddressThree)?.viewGone()
            findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()
            findViewById<View>(R.id.vwSeparator)?.viewGone()
        } else {

            // This repeats the outer empty check and is always true here. The list is cleared and
            // refilled so a new response replaces the old addresses instead of adding to them.
            if (deliveryAddressResponse.data.isNullOrEmpty().not()) {
                deliveryAddressList.clear()
                for (i in 0 until deliveryAddressResponse.data!!.size) {
                    deliveryAddressList.add(deliveryAddressResponse.data!![i])
                }
            }


            findViewById<View>(R.id.vwSeparator)?.viewVisible()
            // There are three fixed address rows. A size of 0 or above 3 matches no branch and
            // leaves the rows as they were. With 1 or 2 addresses the "add address" entry stays
            // visible; with 3 it is hidden, as are the extra separator rows.
            when (deliveryAddressList.size) {
                1 -> {
                    findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()
                    // These lookups have no safe call, unlike the ones around them. This relies on
                    // the address rows being in the current layout.
                    findViewById<RelativeLayout>(R.id.rllAddressOne).viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressTwo).viewGone()
                    findViewById<RelativeLayout>(R.id.rllAddressThree).viewGone()

                    setAddresses(
                        deliveryAddressList[0],
                        findViewById(R.id.txvAddressOneTitle),
                        findViewById(R.id.txvLocationOne),
                        findViewById(R.id.rdbAddressOne)
                    )
                }
                2 -> {

                    findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressOne).viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressTwo).viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressThree).viewGone()

                    setAddresses(
                        deliveryAddressList[0],
                        findViewById(R.id.txvAddressOneTitle),
                        findViewById(R.id.txvLocationOne),
                        findViewById(R.id.rdbAddressOne)
                    )
                    setAddresses(
                        deliveryAddressList[1],
                        findViewById(R.id.txvAddressTwoTitle),
                        findViewById(R.id.txvLocationTwo),
                        findViewById(R.id.rdbAddressTwo)
                    )
                }
                3 -> {

                    findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewGone()
                    findViewById<View>(R.id.vwSeparatorOne)?.viewGone()
                    findViewById<RelativeLayout>(R.id.rllAddressOne).viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressTwo).viewVisible()
                    findViewById<RelativeLayout>(R.id.rllAddressThree).viewVisible()

                    setAddresses(
                        deliveryAddressList[0],
                        findViewById(R.id.txvAddressOneTitle),
                        findViewById(R.id.txvLocationOne),
                        findViewById(R.id.rdbAddressOne)
                    )

                    setAddresses(
                        deliveryAddressList[1],
                        findViewById(R.id.txvAddressTwoTitle),
                        findViewById(R.id.txvLocationTwo),
                        findViewById(R.id.rdbAddressTwo)
                    )

                    setAddresses(
                        deliveryAddressList[2],
                        findViewById(R.id.txvAddressThreeTitle),
                        findViewById(R.id.txvLocationThree),
                        findViewById(R.id.rdbAddressThree)
                    )
                }
            }
        }
    }


    override fun showPaymentMethodsInView(methods: MutableList<PaymentMethod>?) {
        if (!methods.isNullOrEmpty()) {
            paymentMethodsList.clear()
            paymentMethodsList.addAll(methods)
            paymentMethodAdapter.notifyDataSetChanged()
            // Every method flagged as default overwrites the shown title, icon and the selected id
            // and name. If several are flagged, the last one in the list wins.
            for (i in 0 until methods.size) {
                if (methods[i]._default == true) {
                    findViewById<RegularTextView?>(R.id.txvDefaultPaymentMethod)?.text =
                        methods[i].title
                    // Without an icon URL, the image view keeps whatever it showed before.
                    if (methods[i].icon != null)
                    // load from network
                        Picasso.get().load(methods[i].icon)
                            .into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
                    // A default method with a null id is stored as 0, not the -1 used for "nothing
                    // selected". The same goes for a null title, which becomes an empty name.
                    paymentMethodId = methods[i].id ?: 0
                    paymentMethodName = methods[i].title ?: ""
                }
            }
        }
    }

    override fun usePromoCode(couponResponse: CouponResponse?) {
        // A null response keeps the previous coupon in the field. The code, label and payment
        // details still receive null, so the promo display is cleared while the stored coupon
        // stays.
        if (couponResponse != null) this.couponResponse = couponResponse
        selectedPromoCode = couponResponse?.code
        findViewById<MediumTextView>(R.id.txvAddPromoCode)?.text = couponResponse?.code
        collapseBottomSheet()

        // Totals are recomputed only after the sheet has been collapsed and the code recorded, so
        // the summary reflects the newly applied code.
        setPaymentDetails(couponResponse)
        selectSelectedPromoCOde()
        findViewById<ImageView>(R.id.imvClosePromoCode)?.viewVisible()
    }

    override fun useOrderNote() {
        hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
        // The note is trimmed before being stored and shown. Whitespace-only input gives an empty
        // string, not null, and the remove icon still appears.
        orderNote = findViewById<RegularEditText?>(R.id.edtOrderNote)?.text?.toString()?.trim()
        findViewById<MediumTextView>(R.id.txvAddOrderNote)?.text =
            findViewById<RegularEditText?>(R.id.edtOrderNote)?.text?.toString()?.trim()
        findViewById<ImageView>(R.id.imvREmoveOrderNote)?.viewVisible()
        collapseBottomSheet()

        showToast(getString(R.string.order_note_added_successfully))
    }

    override fun clearPromoCode() {
        // Only the input field is cleared. The applied code, the stored coupon and the displayed
        // totals are left unchanged.
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.text?.clear()
    }

    override fun showErrorPopUp() {
        CustomDialog.showMessagePop(this,
            getString(R.string.payment_error_msg, getString(R.string.app_name)))
    }

    override fun showOrderPlacedLayout() {
        // This flag is set before the views change so that back presses from here on reload the
        // app.
        isOrderPlaced = true

        findViewById<RelativeLayout>(R.id.rllOrderPlaced)?.viewVisible()
        findViewById<RelativeLayout>(R.id.rllPlaceOrderButton)?.viewGone()
        // The shimmer is hidden and the content shown so that the success layout is not left under
        // a loading state.
        findViewById<ShimmerFrameLayout>(R.id.lnlCheckoutShimmer)?.viewGone()
        findViewById<LinearLayout>(R.id.lnlCheckout)?.viewVisible()

        // If no checkout response has been stored, the order number is formatted from null.
        findViewById<RegularTextView>(R.id.txvOrderId)?.text =
            getString(R.string.order_number, checkoutResponse?.orderNumber)

    }
}
