package com.seltevex.order.feature.checkout

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.adapter.AvailablePromoCodeAdapter
import com.seltevex.order.feature.shared.adapter.OutletsAdapter
import com.seltevex.order.feature.shared.adapter.PaymentMethodAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.Outlet
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.customviews.RegularEditText
import com.seltevex.order.utils.util.customviews.RegularTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso

/**
 * Checkout screen with five bottom sheets (delivery address, payment method, promo code, order
 * note, outlet) that share one overlay and one state callback.
 */
class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(), View.OnClickListener, CheckoutView,
    CompoundButton.OnCheckedChangeListener {

    private lateinit var availablePromoCodeAdapter: AvailablePromoCodeAdapter

    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    lateinit var outletBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    private lateinit var outletsAdapter: OutletsAdapter

    private lateinit var paymentMethodAdapter: PaymentMethodAdapter

    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    private var paymentMethodsList: MutableList<PaymentMethod> = ArrayList()

    private var outletsList: MutableList<Outlet> = ArrayList()

    private var availablePromoCOdeList: MutableList<AvailablePromoCode> = ArrayList()

    private var deliveryAddressTitle: String = ""

    /**
     * -1 means no address has been picked yet. Picking an address whose id is null stores 0
     * instead, so 0 and -1 mean different things.
     */
    private var deliveryAddressId: Int = -1

    /**
     * Entries may be null. Index 0–2 maps to the three fixed address radio buttons.
     */
    private var deliveryAddressList: MutableList<DeliveryAddress?> = ArrayList()

    private fun initAddDeliveryAddressBottomSheet() {
        deliveryAddressBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.rllAddDeliveryAddress))
        initBottomSheets(deliveryAddressBottomSheetBehavior)
    }

    private fun initPaymentMethodsBottomSheet() {
        paymentMethodsBottomSheetBehavior =
            BottomSheetBehavior.from(findViewById(R.id.rllChoosePaymentMethods))
        initBottomSheets(paymentMethodsBottomSheetBehavior)
    }

    private fun initPromoCodeBottomSheet() {
        promoCodeBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.rllPromoCodes))
        initBottomSheets(promoCodeBottomSheetBehavior)
    }

    private fun initAddOrderNoteBottomSheet() {
        orderNoteBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.rllOrderNote))
        initBottomSheets(orderNoteBottomSheetBehavior)
    }

    private fun initOutletBottomSheet() {
        outletBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.rllChooseOutlets))
        initBottomSheets(outletBottomSheetBehavior)
    }

    /**
     * One callback is installed per sheet. Each copy dims the shared viewTransparentLayout and
     * hides the keyboard on every state change, including dragging and settling.
     */
    private fun initBottomSheets(bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
                // This reads the behavior's current state rather than newState. Only fully
                // expanded or fully collapsed change the overlay; intermediate states leave it as
                // onSlide set it.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewGone()
                    // Collapsing any sheet, not only the promo sheet, clears the typed promo code.
                    // The lookup is nullable because the field may be absent from the layout.
                    val edtPromoCodeToApply: RegularEditText? = findViewById(R.id.edtPromoCodeToApply)
                    edtPromoCodeToApply?.text?.clear()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Dim the overlay along with the sheet, up to half opacity
                if (slideOffset < 0.5f) {
                    // Once slideOffset reaches 0.5 the alpha is no longer updated, so it stays at
                    // the last value below 0.5. For example, a slide of 0.3, then 0.7, leaves the
                    // alpha at 0.3.
                    val view: View? = findViewById(R.id.viewTransparentLayout)
                    view?.alpha = slideOffset
                }
                findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
            }
        })
    }

    private fun setAddresses(
        deliveryAddress: DeliveryAddress?,
        txvTitle: TextView,
        txvLocation: TextView,
        rdbRadioButton: ImageButton
    ) {
        txvTitle.text = deliveryAddress?.title
        txvLocation.text = getFormattedOrAddrFromLatLng(deliveryAddress)
        // Only the default address updates deliveryAddressId here; non-default rows just show the
        // unchecked icon. A default address with a null id stores 0.
        if (deliveryAddress?.isDefault == true) {
            deliveryAddressId = deliveryAddress.id ?: 0
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }
    }

    private fun initPromoCodeRecyclerView() {
        availablePromoCodeAdapter = AvailablePromoCodeAdapter(
            this,
            availablePromoCOdeList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    // Single-selection rule: every row is cleared first, then only the tapped row
                    // is flagged. position must be a valid index into the list.
                    for (i in availablePromoCOdeList.indices) {
                        availablePromoCOdeList[i].isSelected = false
                    }
                    availablePromoCOdeList[position].isSelected = true
                    // The flags are changed in place before the adapter is notified, so the redraw
                    // shows the new selection.
                    availablePromoCodeAdapter.notifyDataSetChanged()
                    setSelectedPromoCodeInEditext(availablePromoCOdeList[position].code)
                }
            })
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode).adapter = availablePromoCodeAdapter
    }

    private fun initOutletRecyclerView() {
        outletsAdapter = OutletsAdapter(
            this,
            outletsList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    // Same single-selection rule as the promo list. The outlet name and id are
                    // recorded before the sheet collapses, and a null id is sent as 0.
                    for (i in outletsList.indices) {
                        outletsList[i].isSelected = false
                    }
                    outletsList[position].isSelected = true
                    outletNmae = outletsList[position].title
                    setOutletId(outletsList[position].id ?: 0)
                    setSelectedOutlet(outletNmae)
                    outletsAdapter.notifyDataSetChanged()
                    collapseBottomSheet()

                }
            })
        findViewById<RecyclerView>(R.id.rcvOutlets).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.rcvOutlets).adapter = outletsAdapter

    }

    private fun setSelectedOutlet(outlet: String?) {
        // A null or empty outlet name shows an empty label rather than a placeholder.
        findViewById<RegularTextView>(R.id.txvSelectedOut)?.text = if (outlet.isNullOrEmpty()) "" else outlet
    }

    private fun initPaymentMethodsRecyclerView() {
        paymentMethodAdapter = PaymentMethodAdapter(
            this,
            paymentMethodsList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    // Payment selection uses the _default flag as its selected marker. Exactly one
                    // row is left true after a tap.
                    for (i in paymentMethodsList.indices) {
                        paymentMethodsList[i]._default = false
                    }
                    paymentMethodsList[position]._default = true
                    paymentMethod = paymentMethodsList[position].title
                    setPaymentMethodId(paymentMethodsList[position].id?: 0)
                    // A null title is passed on as an empty string, but paymentMethod itself keeps
                    // the null, so setDefaultPaymentMethod receives null for the label.
                    setPaymentMethodName(paymentMethodsList[position].title?:"")
                    setDefaultPaymentMethod(paymentMethod, paymentMethodsList[position].icon)
                    paymentMethodAdapter.notifyDataSetChanged()
                    collapseBottomSheet()

                }
            })
        findViewById<RecyclerView>(R.id.rcvPaymentMethods).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.rcvPaymentMethods).adapter = paymentMethodAdapter

    }

    private fun setDefaultPaymentMethod(paymentMethod: String?, paymentMethodIcon: String?) {
        findViewById<RegularTextView>(R.id.txvDefaultPaymentMethod).text = paymentMethod
        // A null icon loads the local ic_default_payment drawable instead; any non-null string is
        // handed to Picasso as a path.
        if (paymentMethodIcon != null) {
            Picasso.get().load(paymentMethodIcon).into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
        } else {
            Picasso.get().load(R.drawable.ic_default_payment).into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
        }
    }

    private fun selectRadioBtnOne() {
        // Fixed index 0. The list must hold at least one entry or this throws
        // IndexOutOfBoundsException. A null entry gives an empty title and id 0.
        deliveryAddressTitle = deliveryAddressList[0]?.title ?: ""
        deliveryAddressId = deliveryAddressList[0]?.id ?: 0
        val rdbAddressOne: ImageButton = findViewById<ImageButton>(R.id.rdbAddressOne)
        selectBg(rdbAddressOne, true)
        val rdbAddressTwo: ImageButton = findViewById<ImageButton>(R.id.rdbAddressTwo)
        selectBg(rdbAddressTwo, false)
        val rdbAddressThree: ImageButton = findViewById<ImageButton>(R.id.rdbAddressThree)
        selectBg(rdbAddressThree, false)
    }

    private fun selectRadioBtnTwo() {
        // Needs at least two entries in deliveryAddressList. Index 1 is tied to rdbAddressTwo.
        deliveryAddressTitle = deliveryAddressList[1]?.title ?: ""
        deliveryAddressId = deliveryAddressList[1]?.id ?: 0
        val rdbAddressOne: ImageButton = findViewById<ImageButton>(R.id.rdbAddressOne)
        selectBg(rdbAddressOne, false)
        val rdbAddressTwo: ImageButton = findViewById<ImageButton>(R.id.rdbAddressTwo)
        selectBg(rdbAddressTwo, true)
        val rdbAddressThree: ImageButton = findViewById<ImageButton>(R.id.rdbAddressThree)
        selectBg(rdbAddressThree, false)
    }

    private fun selectRadioBtnThree() {
        // Needs at least three entries in deliveryAddressList. Index 2 is tied to rdbAddressThree.
        deliveryAddressTitle = deliveryAddressList[2]?.title ?: ""
        deliveryAddressId = deliveryAddressList[2]?.id ?: 0
        val rdbAddressOne: ImageButton = findViewById<ImageButton>(R.id.rdbAddressOne)
        selectBg(rdbAddressOne, false)
        val rdbAddressTwo: ImageButton = findViewById<ImageButton>(R.id.rdbAddressTwo)
        selectBg(rdbAddressTwo, false)
        val rdbAddressThree: ImageButton = findViewById<ImageButton>(R.id.rdbAddressThree)
        selectBg(rdbAddressThree, true)
    }

    /**
     * The checked look is drawn only by swapping the background drawable; the button keeps no
     * checked state of its own.
     */
    private fun selectBg(imvButton: ImageButton, selected: Boolean) {
        if (selected) {
            imvButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            imvButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }

    }
}
