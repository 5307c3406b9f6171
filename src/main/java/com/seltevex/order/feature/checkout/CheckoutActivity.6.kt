package com.seltevex.order.feature.checkout

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.scanner.ScannerActivity
import com.seltevex.order.feature.shared.adapter.AvailablePromoCodeAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.customviews.MediumButton
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularButton
import com.seltevex.order.utils.util.customviews.RegularEditText
import com.seltevex.order.utils.util.customviews.RegularTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(),
    View.OnClickListener,
    CheckoutView,
    CompoundButton.OnCheckedChangeListener {
    private var selectedPromoCode: String? = null
    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var outletBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    /**
     * Records whether the delivery address came from the map or the saved list. Only "fromList" is
     * set in this file.
     */
    private var fromMapOrList: String = "fromList"
    private var availablePromoCOdeList: MutableList<AvailablePromoCode> = ArrayList()
    private var deliveryAddressList: MutableList<DeliveryAddress> = ArrayList()
    private var cartResponse = CartResponse()
    private lateinit var availablePromoCodeAdapter: AvailablePromoCodeAdapter


    override fun showPromoCodeErrorMsg(error: String) {
        findViewById<RegularTextView>(R.id.txvPromoCodeError)?.setText(error)
        findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewVisible()

    }

    /**
     * The whole list is replaced, so a full dataset refresh is used instead of item-level
     * notifications.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun showPromoCodesInView(it: List<AvailablePromoCode>) {
        // An empty result is shown as the "no promo code" message instead of an empty list, and
        // the previous items stay in the adapter.
        if (it.isNotEmpty()) {
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewGone()
            availablePromoCOdeList.clear()
            availablePromoCOdeList.addAll(it)
            // availablePromoCodeAdapter is lateinit and must be created before promo codes arrive.
            availablePromoCodeAdapter.notifyDataSetChanged()
            // selectedPromoCode starts as null, and null is not equal to "", so this branch also
            // runs when no code has been chosen.
            if(selectedPromoCode!=""){
                selectSelectedPromoCOde()
            }
        } else {
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.setText(getString(R.string.no_promo_code))
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewVisible()
        }
    }

    override fun hidePromoCodeProgressBar() {
        findViewById<ProgressBar>(R.id.prbPromoCode)?.viewGone()
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.viewVisible()
    }

    override fun showPromoCodeProgressBar() {
        findViewById<ProgressBar>(R.id.prbPromoCode)?.viewVisible()
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.viewGone()

    }



    @SuppressLint("SetTextI18n")
    private fun setDetailsOfAddresses(pos: Int) {
        findViewById<MediumTextView>(R.id.txvAddDeliveryAddressTitle)?.setText(getString(R.string.update_delivery_address))
        val address =
            getFormattedOrAddrFromLatLng(deliveryAddressList[pos])
        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setText(address)
        // Unlike the other lookups, this one is not null-safe, so a layout without edtAddressTitle
        // throws here.
        findViewById<RegularEditText>(R.id.edtAddressTitle).setText(deliveryAddressList[pos]?.title)
        findViewById<RegularEditText>(R.id.edtCustomerName)?.setText(deliveryAddressList[pos]?.customer)
        findViewById<RegularEditText>(R.id.edtPhoneNum)?.setText(deliveryAddressList[pos]?.contactNo)
        findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.setText(getString(R.string.update))
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        this.title = getString(R.string.checkout)
        if (supportActionBar != null) {

            //for back button

            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * The activity is the single click handler for every listed view, so each id must be handled
     * in onClick. The two radio buttons report through onCheckedChanged instead.
     */
    private fun initListener() {
        findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.setOnClickListener(this)
        findViewById<TextInputLayout>(R.id.tilAddressLocation)?.setOnClickListener(this)
        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setOnClickListener(this)
        findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddressOne)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddressTwo)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddressThree)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.rdbAddressOne)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.rdbAddressTwo)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.rdbAddressThree)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllDefaultPaymentMethod)?.setOnClickListener(this)
        findViewById<View>(R.id.viewTransparentLayout)?.setOnClickListener(this)
        findViewById<MediumTextView>(R.id.txvAddPromoCode)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnPlaceOrder)?.setOnClickListener(this)
        findViewById<RegularTextView>(R.id.txvEditAddressOne)?.setOnClickListener(this)
        findViewById<RegularTextView>(R.id.txvEditAddressTwo)?.setOnClickListener(this)
        findViewById<RegularTextView>(R.id.txvEditAddressThree)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnContinueShoppingOrderPlced)?.setOnClickListener(this)
        findViewById<MediumTextView>(R.id.txvTrackYourOrder)?.setOnClickListener(this)
        findViewById<MediumButton>(R.id.btnApplyPromoCode)?.setOnClickListener(this)
        findViewById<RegularButton>(R.id.btnRetry)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllAddAddress)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imvClosePromoCode)?.setOnClickListener(this)
        findViewById<MediumTextView>(R.id.txvAddOrderNote)?.setOnClickListener(this)
        findViewById<MediumButton>(R.id.btnAddOrderNote)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imvREmoveOrderNote)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllDeliveryOpt)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllPickUpOpt)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rllSelectedOut)?.setOnClickListener(this)
        findViewById<TextInputLayout>(R.id.tilPickUpTime)?.setOnClickListener(this)
        findViewById<TextInputLayout>(R.id.tilPickUpDate)?.setOnClickListener(this)
        findViewById<RegularEditText>(R.id.edtPickUpDate)?.setOnClickListener(this)
        findViewById<RegularEditText>(R.id.edtPickUpTime)?.setOnClickListener(this)
        // These lookups are not null-safe, so both radio buttons must exist in the layout.
        findViewById<RadioButton>(R.id.rdbYourself).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rdbOther).setOnCheckedChangeListener(this)
        initPromoCodeEditText()
    }

    private fun initPromoCodeEditText() {
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Index 2 in compoundDrawables is the right-hand drawable; the order is left, top,
                // right, bottom.
                val DRAWABLE_RIGHT = 2
                if (event.action == MotionEvent.ACTION_UP) {
                    val edtPromoCodeToApply = findViewById<RegularEditText>(R.id.edtPromoCodeToApply)
                    // The tap counts as a hit on the right-hand drawable when its raw X lies
                    // within that drawable's width of the field's right edge. rawX is in screen
                    // coordinates while right is relative to the parent, so this holds only while
                    // the field's parent starts at the screen's left edge. If the field has no
                    // right drawable, indexing it throws.
                    if (event.rawX >= edtPromoCodeToApply.right - edtPromoCodeToApply.compoundDrawables[DRAWABLE_RIGHT].bounds.width()) {
                        // open the scanner
                        val intent = Intent(this@CheckoutActivity, ScannerActivity::class.java)
                        // Request code 5990 must match the code checked when the scanner result
                        // comes back, or the scanned promo code is lost.
                        startActivityForResult(intent, 5990)
                        // Returning true consumes the touch so the field does not also take focus
                        // or open the keyboard when the scan icon is tapped.
                        return true
                    }
                }
                // Any other touch is passed on, so normal typing and cursor placement still work.
                return false
            }

        })
    }



    /**
     * Sheets are matched by reference against the lateinit behaviors, so all five must be
     * initialised before this runs or the comparison throws.
     */
    private fun expandBottomSheet(bottomsheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        when {
            bottomsheetBehavior == deliveryAddressBottomSheetBehavior -> {
                // Resets the address source to the list view each time the address sheet opens, so
                // a stale map origin does not carry over.
                fromMapOrList = "fromList"
                deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            bottomsheetBehavior ==
                    paymentMethodsBottomSheetBehavior -> {
                paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            bottomsheetBehavior ==
                    promoCodeBottomSheetBehavior -> {
                promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Promo codes are reloaded on every open of the promo sheet. When the cart has no
                // id, 0 is sent.
                presenter?.getPromoCodes(cartResponse?.id ?: 0)
            }
            bottomsheetBehavior ==
                    orderNoteBottomSheetBehavior -> {
                orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            bottomsheetBehavior == outletBottomSheetBehavior ->{
                outletBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Follows the same reference matching as expandBottomSheet. A behavior that matches none of
     * the five is ignored.
     */
    private fun collapseBottomSheet(bottomsheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        when {
            bottomsheetBehavior ==
                    deliveryAddressBottomSheetBehavior -> {
                deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            bottomsheetBehavior ==
                    paymentMethodsBottomSheetBehavior -> {
                paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            bottomsheetBehavior ==
                    promoCodeBottomSheetBehavior -> {
                promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            bottomsheetBehavior ==
                    orderNoteBottomSheetBehavior -> {
                orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            bottomsheetBehavior == outletBottomSheetBehavior ->{
                outletBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }



}
