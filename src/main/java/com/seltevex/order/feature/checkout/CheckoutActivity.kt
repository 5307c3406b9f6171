/*
 * Runs the checkout screen. It loads the cart through CheckoutPresenter, shows the price
 * breakdown, and lets the user choose delivery or pickup, a delivery address (up to three rows), a
 * payment method, a promo code, an order note, a pickup outlet and a pickup date and time. Placing
 * an order goes through confirmCart or the pickup call. checkPayment then either shows the
 * order-placed layout or starts the eSewa or Khalti SDK, and posts the SDK's proof of payment back
 * to the presenter. Click handlers and the CheckoutView callbacks share mutable fields such as the
 * selected ids, the current cart and coupon responses, and the pickup/delivery flag. The bottom
 * sheets and adapters are lateinit and are assigned in onCreate.
 */
package com.seltevex.order.feature.checkout

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.khalti.checkout.helper.Config
import com.khalti.checkout.helper.KhaltiCheckOut
import com.khalti.checkout.helper.OnCheckOutListener
import com.khalti.checkout.helper.PaymentPreference
import com.seltevex.order.R
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.maps.DeliveryMapActivity
import com.seltevex.order.feature.maps.MapActivity
import com.seltevex.order.feature.ordertrack.OrderTrackActivity
import com.seltevex.order.feature.scanner.ScannerActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.AvailablePromoCodeAdapter
import com.seltevex.order.feature.shared.adapter.OutletsAdapter
import com.seltevex.order.feature.shared.adapter.PaymentMethodAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.request.PostPaymentRequest
import com.seltevex.order.feature.shared.model.request.PostPaymentRequestObj
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.Outlet
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.disableForTwoSeconds
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.MediumButton
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularButton
import com.seltevex.order.utils.util.customviews.RegularEditText
import com.seltevex.order.utils.util.customviews.RegularTextView
import com.squareup.picasso.Picasso
import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.roundToLong
import kotlinx.android.synthetic.main.activity_checkout.*
import org.json.JSONObject

/**
 * The activity is both the presenter's view and the single click and checked-change listener.
 * Every wired view is routed through onClick by identity, and the two pickup radio buttons go
 * through onCheckedChanged.
 */
class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(),
    View.OnClickListener, CheckoutView, CompoundButton.OnCheckedChangeListener {
    /**
     * Set from the payment SDK's result JSON by getEsewaDataFromJson or getKhaltiDataFromJson just
     * before a payment request is built.
     */
    var productId: String? = null
    /**
     * Latitude returned by the map screen, parsed from a string extra. It is used when posting a
     * new address and when updating an address whose location was picked on the map; a null value
     * is sent as 0.0.
     */
    private var latl: Double? = null
    private var lng: Double? = null
    /**
     * Set to 0 by the delivery option and to 1 by the pickup option. It chooses which total is
     * shown and charged, and which checkout call handleDeliveryOrPickUp makes.
     */
    var isPickUpOrDelivery = 0
    var outletNmae: String? = null
    /**
     * Id of the chosen pickup outlet. populateOutletsOnView resets it to the first outlet each
     * time outlets arrive, and a tap in the outlet list replaces it. It is sent as text with the
     * pickup checkout.
     */
    var outletId: Int? = null
    /**
     * Trimmed note text, or empty after removal. Only the delivery checkout (confirmCart) sends
     * it; pickup sends the separate edtNotePickUp field instead.
     */
    var orderNote: String? = null
    /**
     * Code of the applied coupon. It is null before any coupon and "" after one is removed; both
     * count as no coupon in getToTalPrice and showCouponDiscountIfCouponAlreadyApplied.
     */
    var selectedPromoCode: String? = null
    var referenceId: String? = null
    /**
     * Text form of the placed order's id, set in checkPayment. It becomes the product id for eSewa
     * and Khalti and the orderId of the post-payment request.
     */
    var orderID: String? = null
    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Only showOrderPlacedLayout sets this. Once true, the back key sends the user to MainActivity
     * instead of collapsing sheets or leaving normally.
     */
    var isOrderPlaced: Boolean = false
    /**
     * Set to true before checkout when the selected method's title is khalti, and again by
     * Khalti's onError; only Khalti's onSuccess clears it. While it is true, every onResume shows
     * the payment error popup and the order-placed layout.
     */
    var isKhaltiSelected: Boolean = false
    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private var dialog: AlertDialog? = null
    var builder: AlertDialog.Builder? = null
    /**
     * Order returned by the presenter. It supplies the order number on the placed screen and the
     * extras passed to order tracking.
     */
    var checkoutResponse: CheckoutResponse? = null
    private lateinit var paymentMethodAdapter: PaymentMethodAdapter
    private lateinit var availablePromoCodeAdapter: AvailablePromoCodeAdapter
    private lateinit var outletsAdapter: OutletsAdapter
    /**
     * Backing list shared with PaymentMethodAdapter. It is cleared and refilled in place so the
     * adapter sees the changes, and the _default flag marks the current choice.
     */
    private var paymentMethodsList: MutableList<PaymentMethod> = ArrayList()
    /**
     * Backing list for OutletsAdapter. isSelected marks the chosen outlet, and
     * populateOutletsOnView copies incoming outlets into it.
     */
    private var outletsList: MutableList<Outlet> = ArrayList()
    // Entries may be null. Index 0-2 maps to the three fixed address radio buttons.
    var deliveryAddressList: MutableList<DeliveryAddress?> = ArrayList()
    /**
     * Backing list for AvailablePromoCodeAdapter, refilled by showPromoCodesInView. isSelected
     * highlights the code that matches selectedPromoCode.
     */
    private var availablePromoCOdeList: MutableList<AvailablePromoCode> = ArrayList()
    lateinit var outletBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    /**
     * Stays -1 until the default method from the server or a tapped method sets it. When no list
     * entry has this id, getPaymentMethodDetails returns an empty PaymentMethod.
     */
    var paymentMethodId: Int = -1
    /**
     * Stays -1 until an address flagged isDefault is rendered or an address row is tapped. It is
     * sent to confirmCart as text.
     */
    var deliveryAddressId: Int = -1
    /**
     * Title of the last tapped payment method. The default label filled by
     * showPaymentMethodsInView does not change this field.
     */
    var paymentMethod: String? = "Cash On Delivery"
    var deliveryAddressTitle = ""
    /**
     * -1 means the address sheet adds a new address; 0 to 2 is the index of the address being
     * edited. It decides which map screen opens and which entry updateOrPostDeliveryAddress reads
     * its id and stored coordinates from.
     */
    var editClickPos: Int = -1
    /**
     * Last cart from the presenter. It starts as an empty CartResponse, so its amounts read as
     * null and show as zero until a cart arrives.
     */
    var cartResponse: CartResponse = CartResponse()
    /**
     * Overwritten from the intent extra "currency" on every showCartResponseInView; it becomes ""
     * when the extra is missing.
     */
    var currency = "NRs"
    var eventLogs = EventLogs()
    /**
     * Profile used to prefill the pickup name and phone when "yourself" is chosen.
     * populateCustomerDetails replaces it.
     */
    var profileResponse = SignUpResponse()
    /**
     * checkPayment searches this title, lowercased, for "esewa" or "khalti" to pick the payment
     * flow; any other title just shows the order-placed layout.
     */
    var paymentMethodName: String? = null
    var totalAmount: String? = null
    /**
     * Outlet hours text from the presenter, read by checkIfSelectedTimeFallsInOpeningHrs as "H:M
     * and H:M". When it is empty, any pickup hour passes the opening-hours check.
     */
    var openingClosingTime: String = ""
    /**
     * Latest coupon result. While a code is selected, its totals replace the cart totals;
     * deselectSelectedPromoCode resets it to an empty response.
     */
    var couponResponse = CouponResponse()

    /**
     * Set to "fromMap" only when the map screen returns that extra. Opening the address sheet
     * resets it to "fromList". In update mode it decides whether coordinates come from the map
     * result or from the stored address.
     */
    var fromMapOrList = "fromList"
    var pickUpFor = ""

    /**
     * Request codes that onActivityResult uses to tell results apart. The launches pass the same
     * numbers as literals: 1500 for payment, 3999 for the map and 5990 for the scanner.
     */
    private val RC_PAYMENT = 1500
    private val RC_MAP_DELIVERY_ADDRESS = 3999
    private val RC_SCAN_CODE = 5990

    /**
     * Sets the layout, the shared EventLogs and the dialog, starts the success animation, and
     * requests the cart. It then wires the toolbar, listeners, the five bottom sheets and the
     * three lists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        // Replaces the default EventLogs with the shared instance, which every presenter call
        // receives.
        eventLogs = EventLogs.getInstance()

        builder = AlertDialog.Builder(this)
        dialog = (builder as AlertDialog.Builder).create()


        // The Lottie animation is prepared once here even though the order-placed block that holds
        // it is shown only later.
        loadImagesFromAssets()
        getPaymentDetailsFromIntent(true)

        // The bottom-sheet behaviors and adapters below are lateinit. Click handlers,
        // collapseBottomSheet, onBackPressed and the list callbacks all read them, so each must be
        // assigned here.
        initToolbar()
        initListener()
        initAddDeliveryAddressBottomSheet()
        initPaymentMethodsBottomSheet()
        initPromoCodeBottomSheet()
        initAddOrderNoteBottomSheet()
        initOutletBottomSheet()
        initPaymentMethodsRecyclerView()
        initPromoCodeRecyclerView()
        initOutletRecyclerView()
    }

    /**
     * The presenter receives this activity as its view and calls back through the CheckoutView
     * overrides below.
     */
    override fun createPresenter(): CheckoutPresenter {
        return CheckoutPresenter(this)
    }


    /**
     * This brings the user back to the order-placed screen with an error after the Khalti flow is
     * left without a successful payment. It also fires on any other resume while the flag is set.
     */
    override fun onResume() {
        super.onResume()
        if (isKhaltiSelected) {
            showErrorPopUp()
            showOrderPlacedLayout()
        }
    }


    /**
     * Asks the presenter for addresses and payment methods; showDeliveryAddressInView and
     * showPaymentMethodsInView are the view callbacks that render such data.
     */
    override fun refreshDeliveryAddressList() {
        presenter.getDeliveryAddressAndPaymentMethods(eventLogs, this, btnPlaceOrder)
    }

    /**
     * Re-enables placing an order only once real content replaces the shimmer.
     */
    override fun hideSkeletonLoading() {
        btnPlaceOrder?.isEnabled = true
        lnlCheckoutShimmer?.viewGone()
        lnlCheckout?.viewVisible()
    }

    /**
     * The place-order button stays disabled while the skeleton shows, so no order can be sent
     * against a cart that has not loaded.
     */
    override fun showSkeletonLoading() {
        btnPlaceOrder?.isEnabled = false
        lnlCheckoutShimmer?.viewVisible()
        lnlCheckout?.viewGone()
    }

    /**
     * Shows the retry frame with the message; btnRetry requests the cart again.
     */
    override fun showErrorLayout(error: String) {
        frlRetry?.viewVisible()
        txvErrorMsg?.text = error
    }

    override fun hideErrorLayout() {
        frlRetry?.viewGone()
    }

    // Fills the checkout price labels from the cart and shows or hides the payment rows.
    override fun showCartResponseInView(it: CartResponse?, toCallPmtAndDelivery: Boolean) {
        // A null cart keeps the previous cartResponse, but the rest of the method still runs and
        // redraws the old values.
        if (it != null)
        this.cartResponse = it
        // The currency is read again on every call, so a missing extra blanks the symbol even if
        // an earlier value was set.
        currency = intent.getStringExtra("currency") ?: ""
        // When toCallPmtAndDelivery is false, only the prices are redrawn and addresses and
        // payment methods are not fetched again.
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
                    this.cartResponse.total ?: 0.0
                else this.cartResponse.pickupTotal ?: 0.0

        // Each label uses nrs_amount, or nrs_amount_minus for deductions, with the currency and
        // GlobalUtils.formatNumber; null amounts show as zero. For the grand total, a cart with
        // total 520.0 and pickupTotal 450.0 shows 450.0 when isPickUpOrDelivery is 1.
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

        // The subtotal row is always shown. The deduction, VAT and service rows below are hidden
        // when their amount is null or exactly zero.
        findViewById<RelativeLayout>(R.id.rllItemSubTotal)?.viewVisible()

        showHidePaymentDetails(discount, findViewById<RelativeLayout>(R.id.rllDiscount))
        showHidePaymentDetails(offerDiscount, findViewById<RelativeLayout>(R.id.rllOfferDiscount))
        showHidePaymentDetails(deliveryDiscount, findViewById<RelativeLayout>(R.id.rllDeliveryDiscount))
        showHidePaymentDetails(vatAmount, findViewById<RelativeLayout>(R.id.rllVat))
        showHidePaymentDetails(serviceChargeAmount, findViewById<RelativeLayout>(R.id.rllServiceCharge))

        // The scheme is compared as text. 0.0 becomes "0.0" and hides the row; a null scheme
        // becomes "null" and leaves the row visible.
        showHideScheme(schemeDiscount.toString())
    }

    /**
     * Views are matched by identity against the synthetic layout references. Only the views wired
     * in initListener reach this method.
     */
    override fun onClick(view: View?) {

        when {
            // editClickPos -1 and the confirm label put the sheet in add mode, because
            // updateOrPostDeliveryAddress picks update or post by comparing the button text with
            // the update string.
            view == txvAddDeliveryAddress -> {
                editClickPos = -1
                txvAddDeliveryAddressTitle?.text = getString(R.string.add_delivery_address)
                btnPostDeliveryAddress?.text = getString(R.string.confirm)
                clearDeliveryAddressFields()
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            // Both the text-input layout and its field open the map, so a tap on either area gives
            // the same result.
            view == tilAddressLocation -> {
                goToMapActivity()
            }
            view == edtAddressLocation -> {
                goToMapActivity()
            }
            view == btnPostDeliveryAddress -> {
                btnPostDeliveryAddress?.disableForTwoSeconds()
                updateOrPostDeliveryAddress()
            }
            // The row and its radio image select the same address. selectRadioBtnOne reads
            // deliveryAddressList index 0, which showDeliveryAddressInView fills in row order.
            view == rllAddressOne -> {
                selectRadioBtnOne()
            }
            view == rllAddressTwo -> {
                selectRadioBtnTwo()
            }
            view == rllAddressThree -> {
                selectRadioBtnThree()
            }
            view == rdbAddressOne -> {
                selectRadioBtnOne()
            }
            view == rdbAddressTwo -> {
                selectRadioBtnTwo()
            }
            view == rdbAddressThree -> {
                selectRadioBtnThree()
            }
            // Opens the payment method list; a tap there updates the label and ids and closes the
            // sheet.
            view == rllDefaultPaymentMethod -> {
                expandBottomSheet(paymentMethodsBottomSheetBehavior)
            }
            // The dim overlay collapses only the first expanded sheet found by
            // collapseBottomSheet.
            view == viewTransparentLayout -> {
                collapseBottomSheet()
            }
            // The sheet opens only while the label still reads add_promo_code. Once a code is
            // applied the label shows the code, taps here do nothing, and the code is removed
            // through imvClosePromoCode.
            view == txvAddPromoCode -> {
                if (txvAddPromoCode?.text == getString(R.string.add_promo_code)) {
                    expandBottomSheet(promoCodeBottomSheetBehavior)
                }
            }
            // handleDeliveryOrPickUp picks confirmCart for delivery or the pickup call for pickup,
            // based on isPickUpOrDelivery.
            view == btnPlaceOrder -> {
                btnPlaceOrder?.disableForTwoSeconds()
                handleDeliveryOrPickUp()
            }
            // editClickPos is set before the fields are filled, so the map screen and the later
            // update both use the address at index 0.
            view == txvEditAddressOne -> {
                editClickPos = 0
                setDetailsOfAddresses(0)
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            view == txvEditAddressTwo -> {
                editClickPos = 1
                setDetailsOfAddresses(1)
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            view == txvEditAddressThree -> {
                editClickPos = 2
                setDetailsOfAddresses(2)
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            // Tracking reads id, number and status from the last checkoutResponse, so it is
            // meaningful only after checkPayment or goToDashboard has stored one.
            view == txvTrackYourOrder -> {
                val orderTrackIntent = Intent(this, OrderTrackActivity::class.java)
                orderTrackIntent.putExtra("orderId", checkoutResponse?.id as Serializable?)
                orderTrackIntent.putExtra("orderNumber", checkoutResponse?.orderNumber)
                orderTrackIntent.putExtra("orderStatus", checkoutResponse?.status)
                startActivity(orderTrackIntent)
            }
            view == btnContinueShoppingOrderPlced -> {
                reloadApp()
            }
            //applying the entered promo code
            view == btnApplyPromoCode -> {
                btnApplyPromoCode?.disableForTwoSeconds()
                hideKeyboard(rllCheckout)
                // Sends the trimmed typed or scanned code with the cart id, which falls back to 0
                // before a cart has loaded. usePromoCode and showPromoCodeErrorMsg are the view
                // callbacks for the two outcomes.
                presenter.checkCouponCode(
                    cartResponse.id ?: 0,
                    edtPromoCodeToApply.text.toString().trim(),
                    eventLogs,
                    this,
                    btnPlaceOrder
                )
            }
            // Requests the cart again with the same flag that onCreate uses.
            view == btnRetry -> {
                getPaymentDetailsFromIntent(true)
            }
            //used to hide soft keyboard
            view == rllAddAddress -> {
                hideKeyboard(rllCheckout)
            }
            //removing selected promocode
            view == imvClosePromoCode -> {
                // Fetches the cart again with false so prices return to their coupon-free values.
                // The UI label, the list selection, the stored coupon and selectedPromoCode are
                // then reset locally.
                getPaymentDetailsFromIntent(false)
                edtPromoCodeToApply?.text?.clear()
                collapseBottomSheet()
                txvAddPromoCode?.text = getString(R.string.add_promo_code)
                deselectSelectedPromoCode()
                imvClosePromoCode?.viewGone()
                showToast(getString(R.string.promo_code_remove_success))
            }
            view == txvAddOrderNote -> {
                expandBottomSheet(orderNoteBottomSheetBehavior)
            }
            view == btnAddOrderNote -> {
                // The presenter judges the trimmed note. useOrderNote reads edtOrderNote again, so
                // the text must still be in the field when that callback runs.
                val orderNote = edtOrderNote?.text?.toString()?.trim()
                presenter?.isOrderNoteValid(orderNote)
            }
            // Clearing both the field and orderNote means the delivery checkout sends an empty
            // note.
            view == imvREmoveOrderNote -> {
                edtOrderNote?.text?.clear()
                orderNote = ""
                txvAddOrderNote?.text = getString(R.string.add_order_note)
                imvREmoveOrderNote?.viewGone()
                showToast(getString(R.string.order_note_remove_success))
            }
            // The flag is set before the option is restyled because the total helpers and
            // showCouponDiscountIfCouponAlreadyApplied read it.
            view == rllDeliveryOpt -> {
                isPickUpOrDelivery = 0
                selectDeliveryOption()
            }
            view == rllPickUpOpt -> {
                isPickUpOrDelivery = 1
                selectPickupOption()
            }
            view == rllSelectedOut -> {
                expandBottomSheet(outletBottomSheetBehavior)
            }
            // A date is required first because handleTimeValidity calls isTodaysDate, which splits
            // the date field's text.
            view == edtPickUpTime -> {
                if (edtPickUpDate?.text?.length == 0) {
                    showToast(getString(R.string.select_pickup_date_first))
                } else {
                    showTimePicker()
                }
            }
            view == tilPickUpTime -> {
                if (edtPickUpDate?.text?.length == 0) {
                    showToast(getString(R.string.select_pickup_date_first))
                } else {
                    showTimePicker()
                }
            }
            // The date field and its layout both open the picker; picking a date clears any chosen
            // time.
            view == edtPickUpDate -> {
                showDatePicker(edtPickUpDate)
            }
            view == tilPickUpDate -> {
                showDatePicker(edtPickUpDate)
            }

        }

    }

    /**
     * Replaces the outlet list and makes the first outlet the current choice, replacing any
     * earlier pick. It then flags the entry with that id. For outlets with ids 7 and 9, outletId
     * becomes 7 and entry 0 is flagged and shown. If the first id is null, the first title is
     * shown and no entry is flagged.
     */
    override fun populateOutletsOnView(
        outletsListOfWarehouse: List<Outlet>?,
        openingClosingTime: String
    ) {
        this.openingClosingTime = openingClosingTime
        outletsList.clear()
        if (outletsListOfWarehouse != null) {
            outletsList.addAll(outletsListOfWarehouse)
        }
        // The first outlet's id and title become the default selection every time a new list is
        // delivered.
        outletId = outletsList[0].id
        outletNmae = outletsList[0].title
        outletsAdapter.notifyDataSetChanged()
        if (outletId == null) {
            txvSelectedOut?.text = outletsListOfWarehouse?.get(0)?.title
        } else {
            // selecting the pickup outlet whose id matches the selected outlet id
            selectPreviouslySelectedWarehouse(outletsListOfWarehouse)
        }
    }


    /**
     * Index i is taken from the argument list but applied to outletsList; both hold the same items
     * in the same order because populateOutletsOnView copied one into the other. When several
     * outlets share the id, the last match stays selected.
     */
    private fun selectPreviouslySelectedWarehouse(outletsListOfWarehouse: List<Outlet>?) {
        if (outletsListOfWarehouse.isNullOrEmpty()) {
            return
        }
        for (i in outletsListOfWarehouse.indices) {
            if (outletsListOfWarehouse[i].id == outletId) {
                val outlet = outletsListOfWarehouse[i]
                for (j in outletsList.indices) {
                    outletsList[j].isSelected = false
                }
                outletsList[i].isSelected = true
                outletNmae = outlet.title
                outletId = outlet.id
                setSelectedOutlet(outletNmae)
                outletsAdapter.notifyDataSetChanged()


            }

        }

    }

    /**
     * Restyles the two option cards and shows the address block and note row. It then writes the
     * delivery total and finally reapplies coupon totals if a code is selected.
     */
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
        // The remove icon for the note appears only when a note is stored.
        handleOrderNoteVisibility()
        vwSeparatorThree?.viewVisible()
        showDeliveryTotalAndChargeHide()

        // This runs after showDeliveryTotalAndChargeHide so coupon totals, when present, overwrite
        // the plain cart total just written.
        showCouponDiscountIfCouponAlreadyApplied()
    }


    /**
     * Requesting outlets first lets populateOutletsOnView fill the outlet list while the pickup
     * block is shown.
     */
    private fun selectPickupOption() {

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

        // Pickup hides the delivery note controls because the pickup checkout sends its own note
        // field.
        txvAddOrderNote?.viewGone()
        imvREmoveOrderNote?.viewGone()

        vwSeparatorThree?.viewGone()
        showPickUpTotalHideDeliveryCharge()
        showCouponDiscountIfCouponAlreadyApplied()
    }


    /**
     * The combined check is true only for null or empty text, so a whitespace-only code still
     * reapplies the coupon totals. Otherwise setPaymentDetails redraws all amounts from
     * couponResponse.
     */
    private fun showCouponDiscountIfCouponAlreadyApplied() {

        if (selectedPromoCode.isNullOrEmpty() && selectedPromoCode.isNullOrBlank()) {
            return
        }

        setPaymentDetails(couponResponse)
    }


    /**
     * Shows the cart's pickupTotal, zero when null, and hides the delivery charge row since pickup
     * carries no delivery charge.
     */
    private fun showPickUpTotalHideDeliveryCharge() {
        txvGrandPrice?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(cartResponse.pickupTotal?.toDouble() ?: 0.0))

        rllDeliveryCharge?.viewGone()


    }

    /**
     * Shows the cart's delivery total and brings the delivery charge row back.
     */
    private fun showDeliveryTotalAndChargeHide() {
        txvGrandPrice?.text =
                getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(cartResponse.total?.toDouble() ?: 0.0))

        rllDeliveryCharge?.viewVisible()

    }



    /**
     * Stores the order and shows the order-placed layout on this screen; no other activity is
     * started here.
     */
    override fun goToDashboard(checkoutResponse: CheckoutResponse) {

        this.checkoutResponse = checkoutResponse
        showOrderPlacedLayout()
    }



    /**
     * Handles three request codes: the map returns coordinates and address text, the payment SDK
     * returns a proof or a failure, and the scanner returns a promo code. super runs after every
     * branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == RC_MAP_DELIVERY_ADDRESS && resultCode == Activity.RESULT_OK) {

            // The coordinates arrive as strings and are parsed to Double. Missing extras leave
            // null, which the address requests then send as 0.0.
            latl = data?.getStringExtra("lat")?.toDouble()
            lng = data?.getStringExtra("lng")?.toDouble()

            // A missing extra falls back to fromList, so an update would keep the stored
            // coordinates.
            fromMapOrList = data?.getStringExtra("fromMapOrList") ?: "fromList"

            edtAddressLocation?.setText(data?.getStringExtra("address"))

            // Moves focus to the name field as the next input after the location.
            edtCustomerName?.requestFocus()

        } else if (requestCode == RC_PAYMENT) {

            // On RESULT_OK the confirmation JSON is turned into a post-payment request. Any other
            // outcome leaves the already-created order on the placed screen with an error popup.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val confirmationMessage =
                            data?.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                    Log.i("Proof of Payment", confirmationMessage ?: "RESULT_OK")
                    presenter.postPayment(
                            getEsewaDataFromJson(confirmationMessage.toString()),
                            eventLogs,
                            this,
                            btnPlaceOrder
                    )
                }
                // The order exists before payment starts, so a cancelled payment still lands on
                // the order-placed layout.
                Activity.RESULT_CANCELED -> {
                    showOrderPlacedLayout()
                    showErrorPopUp()

                }
                // eSewa reports invalid payment extras with result code 2
                2 -> {
                    val proofOfPayment = data!!.getStringExtra(
                            "com.esewa.android.sdk.paymentConfirmation"
                    )
                    Log.i("Proof of Payment", proofOfPayment ?: "RESULT_EXTRAS_INVALID")
                    showOrderPlacedLayout()
                    showErrorPopUp()
                }
            }


        } else if (requestCode == RC_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            // The scanned code only fills the field; the user still taps apply to check it.
            edtPromoCodeToApply?.setText(data?.getStringExtra("scannedPromoCode"))
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The toolbar home arrow follows the same path as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Collapses only the first expanded sheet in the order address, payment, promo, note, outlet.
     * Closing the address or promo sheet also hides the keyboard, and closing the promo sheet
     * clears the typed code.
     */
    override fun collapseBottomSheet() {

        if (deliveryAddressBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideKeyboard(rllCheckout)
            deliveryAddressBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (paymentMethodsBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {

            paymentMethodsBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        } else if (promoCodeBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideKeyboard(rllCheckout)

            promoCodeBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

            edtPromoCodeToApply?.text?.clear()

        } else if (orderNoteBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            orderNoteBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (outletBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            outletBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Resets the stored note and restores the add-note label; the remove icon is left as it is.
     */
    override fun setOrderNoteToEmpty() {
        orderNote = ""
        txvAddOrderNote?.text = getString(R.string.add_order_note)
    }

    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }

    /**
     * After an order is placed, back goes to MainActivity. Otherwise it collapses the first
     * expanded sheet among promo, address, payment and note, and only when none is expanded does
     * the activity close.
     */
    override fun onBackPressed() {

        if (isOrderPlaced) {
            reloadApp()
            return
        }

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

    /**
     * An empty response hides all three address rows and offers only the add link. Otherwise the
     * list is rebuilt and one, two or three rows are filled in order; only those three sizes have
     * a branch, so any other size leaves the rows as they were.
     */
    override fun showDeliveryAddressInView(deliveryAddressResponse: DeliveryAddressResponse) {
        if (deliveryAddressResponse.data.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.rllAddressOne)?.viewGone()
            findViewById<RelativeLayout>(R.id.rllAddressTwo)?.viewGone()
            findViewById<RelativeLayout>(R.id.rllAddressThree)?.viewGone()
            findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()
            findViewById<View>(R.id.vwSeparator)?.viewGone()
        } else {

            if (deliveryAddressResponse.data.isNullOrEmpty().not()) {
                // Rebuilding the list keeps indices 0 to 2 in step with the three rows that the
                // select and edit handlers read.
                deliveryAddressList.clear()
                for (i in 0 until deliveryAddressResponse.data!!.size) {
                    deliveryAddressList.add(deliveryAddressResponse.data!![i])
                }
            }


            findViewById<View>(R.id.vwSeparator)?.viewVisible()
            // With three addresses the add link is hidden because the screen has only three
            // address rows.
            when (deliveryAddressList.size) {
                1 -> {
                    findViewById<MediumTextView>(R.id.txvAddDeliveryAddress)?.viewVisible()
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


    /**
     * A null or empty list leaves the current methods as they are. For each method flagged
     * _default, the label, icon, paymentMethodId and paymentMethodName are set, so if several are
     * flagged the last one wins. A null icon keeps whatever image was shown before.
     */
    override fun showPaymentMethodsInView(methods: List<PaymentMethod>?) {
        if (!methods.isNullOrEmpty()) {
            paymentMethodsList.clear()
            paymentMethodsList.addAll(methods)
            paymentMethodAdapter.notifyDataSetChanged()
            for (i in 0 until methods.size) {
                if (methods[i]._default == true) {
                    findViewById<RegularTextView?>(R.id.txvDefaultPaymentMethod)?.text =
                        methods[i].title
                    if (methods[i].icon != null)
                    // load from network
                        Picasso.get().load(methods[i].icon)
                            .into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
                    paymentMethodId = methods[i].id ?: 0
                    paymentMethodName = methods[i].title ?: ""
                }
            }
        }
    }

    /**
     * A null coupon keeps the previous couponResponse but still sets selectedPromoCode to null.
     * The label shows the code, the sheet closes, the coupon totals are drawn, and the matching
     * list entry is highlighted.
     */
    override fun usePromoCode(couponResponse: CouponResponse?) {
        if (couponResponse != null) this.couponResponse = couponResponse
        selectedPromoCode = couponResponse?.code
        findViewById<MediumTextView>(R.id.txvAddPromoCode)?.text = couponResponse?.code
        collapseBottomSheet()

        setPaymentDetails(couponResponse)
        selectSelectedPromoCOde()
        findViewById<ImageView>(R.id.imvClosePromoCode)?.viewVisible()
    }

    /**
     * Reads the note from the field rather than from a parameter, stores it, shows it as the
     * label, and reveals the remove icon.
     */
    override fun useOrderNote() {
        hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
        orderNote = findViewById<RegularEditText?>(R.id.edtOrderNote)?.text?.toString()?.trim()
        findViewById<MediumTextView>(R.id.txvAddOrderNote)?.text =
            findViewById<RegularEditText?>(R.id.edtOrderNote)?.text?.toString()?.trim()
        findViewById<ImageView>(R.id.imvREmoveOrderNote)?.viewVisible()
        collapseBottomSheet()

        showToast(getString(R.string.order_note_added_successfully))
    }

    override fun clearPromoCode() {
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.text?.clear()
    }

    /**
     * The message names the app through the payment_error_msg string.
     */
    override fun showErrorPopUp() {
        CustomDialog.showMessagePop(this,
            getString(R.string.payment_error_msg, getString(R.string.app_name)))
    }

    /**
     * Marks the order as placed, which changes back-key handling. It swaps the place-order button
     * for the placed block and shows the order number from checkoutResponse.
     */
    override fun showOrderPlacedLayout() {
        isOrderPlaced = true

        findViewById<RelativeLayout>(R.id.rllOrderPlaced)?.viewVisible()
        findViewById<RelativeLayout>(R.id.rllPlaceOrderButton)?.viewGone()
        findViewById<ShimmerFrameLayout>(R.id.lnlCheckoutShimmer)?.viewGone()
        findViewById<LinearLayout>(R.id.lnlCheckout)?.viewVisible()

        findViewById<RegularTextView>(R.id.txvOrderId)?.text =
            getString(R.string.order_number, checkoutResponse?.orderNumber)

    }

    /**
     * Shows the presenter's message under the promo list.
     */
    override fun showPromoCodeErrorMsg(error: String) {
        findViewById<RegularTextView>(R.id.txvPromoCodeError)?.setText(error)
        findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewVisible()

    }

    /**
     * A non-empty list hides the error text and refreshes the adapter. The selectedPromoCode != ""
     * check is also true while the code is still null, in which case no entry matches and the
     * field is set from that null value.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun showPromoCodesInView(it: List<AvailablePromoCode>) {
        if (it.isNotEmpty()) {
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewGone()
            availablePromoCOdeList.clear()
            availablePromoCOdeList.addAll(it)
            availablePromoCodeAdapter.notifyDataSetChanged()
            if(selectedPromoCode!=""){
                selectSelectedPromoCOde()
            }
        } else {
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.setText(getString(R.string.no_promo_code))
            findViewById<RegularTextView>(R.id.txvPromoCodeError)?.viewVisible()
        }
    }

    /**
     * The progress bar and the promo list take turns in the same space while codes load.
     */
    override fun hidePromoCodeProgressBar() {
        findViewById<ProgressBar>(R.id.prbPromoCode)?.viewGone()
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.viewVisible()
    }

    override fun showPromoCodeProgressBar() {
        findViewById<ProgressBar>(R.id.prbPromoCode)?.viewVisible()
        findViewById<RecyclerView>(R.id.rcvAvailablePromoCode)?.viewGone()

    }



    /**
     * Fills the address sheet in update mode from deliveryAddressList[pos]. The location text
     * comes from the stored formatted address or is geocoded from the stored coordinates, and the
     * button label switches to update.
     */
    @SuppressLint("SetTextI18n")
    private fun setDetailsOfAddresses(pos: Int) {
        findViewById<MediumTextView>(R.id.txvAddDeliveryAddressTitle)?.setText(getString(R.string.update_delivery_address))
        val address =
            getFormattedOrAddrFromLatLng(deliveryAddressList[pos])
        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setText(address)
        findViewById<RegularEditText>(R.id.edtAddressTitle).setText(deliveryAddressList[pos]?.title)
        findViewById<RegularEditText>(R.id.edtCustomerName)?.setText(deliveryAddressList[pos]?.customer)
        findViewById<RegularEditText>(R.id.edtPhoneNum)?.setText(deliveryAddressList[pos]?.contactNo)
        findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.setText(getString(R.string.update))
    }

    /**
     * Shows the up arrow; onOptionsItemSelected maps it to onBackPressed.
     */
    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        this.title = getString(R.string.checkout)
        if (supportActionBar != null) {

            //for back button

            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Every clickable view routes to onClick. Both radio buttons share onCheckedChanged, so one
     * toggle calls it twice, once for the button that turns off and once for the one that turns
     * on; the handler reads the current state, so both calls do the same work.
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
        findViewById<RadioButton>(R.id.rdbYourself).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rdbOther).setOnCheckedChangeListener(this)
        initPromoCodeEditText()
    }

    /**
     * A tap released over the field's right compound drawable opens the scanner and consumes the
     * event; any other touch returns false so normal editing goes on.
     */
    private fun initPromoCodeEditText() {
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val DRAWABLE_RIGHT = 2
                if (event.action == MotionEvent.ACTION_UP) {
                    val edtPromoCodeToApply = findViewById<RegularEditText>(R.id.edtPromoCodeToApply)
                    // Index 2 of compoundDrawables is the right-hand drawable, as the array runs
                    // left, top, right, bottom. The tap counts when it lands within that
                    // drawable's width from the field's right edge.
                    if (event.rawX >= edtPromoCodeToApply.right - edtPromoCodeToApply.compoundDrawables[DRAWABLE_RIGHT].bounds.width()) {
                        // open the scanner
                        val intent = Intent(this@CheckoutActivity, ScannerActivity::class.java)
                        // 5990 equals RC_SCAN_CODE, so the scanned code arrives in that branch of
                        // onActivityResult.
                        startActivityForResult(intent, 5990)
                        return true
                    }
                }
                return false
            }

        })
    }



    /**
     * Sheets are matched by identity. Opening the address sheet resets fromMapOrList, and opening
     * the promo sheet also asks the presenter for promo codes for the current cart id.
     */
    private fun expandBottomSheet(bottomsheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        when {
            bottomsheetBehavior == deliveryAddressBottomSheetBehavior -> {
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
     * Collapses the given sheet only, unlike the no-argument overload that picks the first
     * expanded one.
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

    /**
     * Each sheet's behavior comes from its RelativeLayout in the coordinator layout and gets the
     * shared callback from initBottomSheets.
     */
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
     * Adds to each sheet a callback that hides the keyboard on every state change. It shows the
     * dim overlay when the sheet expands, hides it when the sheet collapses, and clears the promo
     * field whenever any sheet collapses.
     */
    private fun initBottomSheets(bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>) {
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
                } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById<View>(R.id.viewTransparentLayout)?.viewGone()
                    val edtPromoCodeToApply: RegularEditText? = findViewById(R.id.edtPromoCodeToApply)
                    edtPromoCodeToApply?.text?.clear()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Dim the overlay along with the sheet, up to half opacity
                if (slideOffset < 0.5f) {
                    // While the offset stays below 0.5 the overlay's alpha equals the offset; for
                    // example, a sheet a third of the way open gives an alpha of about 0.33.
                    val view: View? = findViewById(R.id.viewTransparentLayout)
                    view?.alpha = slideOffset
                }
                // The overlay is made visible on every slide; only the collapsed state change
                // hides it again.
                findViewById<View>(R.id.viewTransparentLayout)?.viewVisible()
            }
        })
    }

    /**
     * Fills one address row. A row flagged isDefault sets deliveryAddressId and a checked radio
     * image; rows are drawn in the order 0, 1, 2, so with several defaults the last one drawn sets
     * the id.
     */
    private fun setAddresses(
        deliveryAddress: DeliveryAddress?,
        txvTitle: TextView,
        txvLocation: TextView,
        rdbRadioButton: ImageButton
    ) {
        txvTitle.text = deliveryAddress?.title
        txvLocation.text = getFormattedOrAddrFromLatLng(deliveryAddress)
        if (deliveryAddress?.isDefault == true) {
            deliveryAddressId = deliveryAddress.id ?: 0
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            rdbRadioButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }
    }

    /**
     * A tap flags one code and copies it into the field; it is not applied until btnApplyPromoCode
     * is pressed.
     */
    private fun initPromoCodeRecyclerView() {
        availablePromoCodeAdapter = AvailablePromoCodeAdapter(
            this,
            availablePromoCOdeList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    for (i in availablePromoCOdeList.indices) {
                        availablePromoCOdeList[i].isSelected = false
                    }
                    availablePromoCOdeList[position].isSelected = true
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

    /**
     * A tap flags the outlet, stores its title and id (a null id becomes 0), updates the label and
     * closes the sheet.
     */
    private fun initOutletRecyclerView() {
        outletsAdapter = OutletsAdapter(
            this,
            outletsList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    for (i in outletsList.indices) {
                        outletsList[i].isSelected = false
                    }
                    outletsList[position].isSelected = true
                    outletNmae = outletsList[position].title
                    outletId = outletsList[position].id ?: 0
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

    /**
     * A null or empty title clears the label.
     */
    private fun setSelectedOutlet(outlet: String?) {
        findViewById<RegularTextView>(R.id.txvSelectedOut)?.text = if (outlet.isNullOrEmpty()) "" else outlet
    }

    /**
     * A tap moves the _default flag to the tapped method in the local list and sets the title, id
     * and name used by checkout and checkPayment. It then updates the label and icon and closes
     * the sheet.
     */
    private fun initPaymentMethodsRecyclerView() {
        paymentMethodAdapter = PaymentMethodAdapter(
            this,
            paymentMethodsList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    for (i in paymentMethodsList.indices) {
                        paymentMethodsList[i]._default = false
                    }
                    paymentMethodsList[position]._default = true
                    paymentMethod = paymentMethodsList[position].title
                    paymentMethodId = paymentMethodsList[position].id?: 0
                    paymentMethodName = paymentMethodsList[position].title?:""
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

    /**
     * Loads the icon URL with Picasso, or the bundled default payment drawable when no URL is
     * given.
     */
    private fun setDefaultPaymentMethod(paymentMethod: String?, paymentMethodIcon: String?) {
        findViewById<RegularTextView>(R.id.txvDefaultPaymentMethod).text = paymentMethod
        if (paymentMethodIcon != null) {
            Picasso.get().load(paymentMethodIcon).into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
        } else {
            Picasso.get().load(R.drawable.ic_default_payment).into(findViewById<ImageView>(R.id.imvPaymentMethodImageCheckout))
        }
    }

    /**
     * Takes the title and id of address 0, using "" and 0 for a null entry, and marks only the
     * first radio image as checked. The other two functions do the same for indices 1 and 2.
     */
    private fun selectRadioBtnOne() {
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
     * The radio look is a background swap between the checked and unchecked drawables.
     */
    private fun selectBg(imvButton: ImageButton, selected: Boolean) {
        if (selected) {
            imvButton.background = getDrawable(R.drawable.ic_radiobtn_check)
        } else {
            imvButton.background = getDrawable(R.drawable.ic_radiobtn_uncheck)
        }

    }

    /**
     * Requests the cart from the presenter, passing the place-order button and the flag through.
     */
    private fun getPaymentDetailsFromIntent(isEnable: Boolean) {
        presenter?.getCartFromApi(
            eventLogs,
            this,
            findViewById<Button>(R.id.btnPlaceOrder),
            isEnable
        )
    }

    /**
     * Hides the row for a null amount or one equal to zero and shows it otherwise; for example,
     * 0.0 is hidden and 25.0 is shown.
     */
    private fun showHidePaymentDetails(discountTxt: Double?, relativeLayout: View) {
        if (discountTxt == null || discountTxt.compareTo(0) == 0)
            relativeLayout.viewGone()
        else
            relativeLayout.viewVisible()
    }


    /**
     * Empties the four address inputs so add mode starts blank.
     */
    private fun clearDeliveryAddressFields() {
        findViewById<RegularEditText>(R.id.edtAddressTitle)?.setText("")
        findViewById<RegularEditText>(R.id.edtAddressLocation)?.setText("")
        findViewById<RegularEditText>(R.id.edtPhoneNum)?.setText("")
        findViewById<RegularEditText>(R.id.edtCustomerName)?.setText("")
    }

    /**
     * Update mode is chosen when the button reads the update string. It uses the edited entry's
     * id, with coordinates from the map result when fromMapOrList is fromMap and otherwise parsed
     * from the stored strings. Post mode sends the map coordinates, or 0.0 when absent. Both send
     * the default flag from setToDefault.
     */
    private fun updateOrPostDeliveryAddress() {
        if (findViewById<MediumButton>(R.id.btnPostDeliveryAddress)?.text == getString(R.string.update)) {
            val id = deliveryAddressList[editClickPos]?.id ?: 0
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

    /**
     * Editing opens DeliveryMapActivity seeded with the stored coordinates and title; adding opens
     * MapActivity. Both use 3999, which equals RC_MAP_DELIVERY_ADDRESS.
     */
    private fun goToMapActivity() {
        if (editClickPos != -1) {
            val mapIntent = Intent(this@CheckoutActivity, DeliveryMapActivity::class.java)
            mapIntent.putExtra("lat", deliveryAddressList[editClickPos]?.latitude)
            mapIntent.putExtra("lng", deliveryAddressList[editClickPos]?.longitude)
            mapIntent.putExtra("deliveryAddressTitle", deliveryAddressList[editClickPos]?.title)
            startActivityForResult(mapIntent, 3999)
        } else startActivityForResult(Intent(this@CheckoutActivity, MapActivity::class.java), 3999)
    }

    /**
     * Returns the first address line of the first geocoder match. Callers pass 0.0 for coordinates
     * they do not have.
     */
    private fun getAddressFromLatLong(lat: Double, lng: Double): String {
        val geocoder = Geocoder(applicationContext, Locale.getDefault())
        // This is a blocking lookup; when the geocoder service is unavailable, or the result is
        // empty or null, an empty string is returned.
        val addresses = try {
            geocoder.getFromLocation(lat, lng, 1)
        } catch (e: IOException) {
            null
        }
        return if (!addresses.isNullOrEmpty()) {
            val address: String = addresses[0].getAddressLine(0)
            address
        } else
            ""
    }

    /**
     * Redraws the breakdown from a coupon response. The parameter shadows the cartResponse field,
     * so the delivery discount alone comes from this.cartResponse. The offer-discount row shows
     * couponValue, and the grand total uses the coupon's delivery or pickup total.
     */
    private fun setPaymentDetails(cartResponse: CouponResponse?) {
        val discount = cartResponse?.discount
        val orderAmount = cartResponse?.orderAmount
        val subTotal = cartResponse?.subTotal
        val deliveryCharge = cartResponse?.deliveryCharge
        val scheme = cartResponse?.scheme
        val deliveryDiscount = this.cartResponse.deliveryDiscount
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
        // The row is shown first and the next showHidePaymentDetails call hides it again when
        // couponValue is null or zero.
        findViewById<RelativeLayout>(R.id.rllOfferDiscount)?.viewVisible()
        showHidePaymentDetails(discount, findViewById<RelativeLayout>(R.id.rllDiscount))
        showHidePaymentDetails(couponValue, findViewById<RelativeLayout>(R.id.rllOfferDiscount))
        showHidePaymentDetails(deliveryDiscount, findViewById<RelativeLayout>(R.id.rllDeliveryDiscount))
        showHidePaymentDetails(texAmount, findViewById<RelativeLayout>(R.id.rllVat))
        showHidePaymentDetails(serviceCharge, findViewById<RelativeLayout>(R.id.rllServiceCharge))
        showHideScheme(scheme.toString())
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the task;
     * hideLoading is passed as true.
     */
    override fun reloadApp() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("hideLoading", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Restarts from LoadingActivity with the same clear-top flag; it is reached from the OK button
     * of showErrorMsgAndReloadApp.
     */
    fun reloadAppFromLoadingScreen() {
        val intent = Intent(this, LoadingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }


    /**
     * Stores the order, then picks the flow by case-insensitive substring: a name containing esewa
     * is tested first, then khalti. For example, "Khalti Wallet" starts Khalti, and a name with
     * neither shows the placed screen.
     */
    override fun checkPayment(checkoutResponse: CheckoutResponse) {
        this.checkoutResponse = checkoutResponse
        orderID = checkoutResponse.id.toString()
        when {
            paymentMethodName?.toLowerCase(Locale.getDefault())?.contains("esewa") == true ->
                esewaPayment(checkoutResponse)

            paymentMethodName?.toLowerCase(Locale.getDefault())?.contains("khalti") == true ->
                khaltiPayment(checkoutResponse)

            else ->
                goToDashboard(checkoutResponse)
        }
    }

    /**
     * A null message falls back to a fixed text; tapping OK restarts the app from the loading
     * screen.
     */
    override fun showErrorMsgAndReloadApp(localizedMessage: String?) {
        CustomDialog.showMessagePop(this, localizedMessage ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadAppFromLoadingScreen()
            }
        })
    }

    /**
     * A null profile keeps the cached one, but the name and phone fields are still refilled from
     * it.
     */
    override fun populateCustomerDetails(profile: SignUpResponse?) {
        profile?.let { profileResponse = it }
        setFullNameAndPhone()
    }

    /**
     * Needs the selected method's merchantId and merchantSecret; without them the order is shown
     * as placed with an error popup. The live flag picks the live environment, while false or null
     * picks test. The amount is getToTalPrice as text and the product id is orderID.
     */
    private fun esewaPayment(checkoutResponse: CheckoutResponse) {
        val paymentDetailsObj = getPaymentMethodDetails()
        if (paymentDetailsObj?.merchantSecret == null || paymentDetailsObj.merchantId == null) {
            showErrorPopUp()
            showOrderPlacedLayout()
            return
        }

        // The merchant credentials come from the PaymentMethod that matches paymentMethodId.
        val eSewaConfiguration = ESewaConfiguration()
            // Service Id / Merchant Id
            .clientId(paymentDetailsObj.merchantId)
            // Secret key / Merchant Password
            .secretKey(paymentDetailsObj.merchantSecret)

        //Set Environment
        if (paymentDetailsObj.live == true) {
            eSewaConfiguration.environment("live")
        } else {
            eSewaConfiguration.environment("test")
        }
        //Set eSewa Payment
        val eSewaPayment = ESewaPayment(
            getToTalPrice().toString()/*Product price*/,
            getString(R.string.app_name)/*Product Name*/,
            orderID/*Product ID*/,
            ""
        )

        // Create Intent
        val intent1 = Intent(this, ESewaPaymentActivity::class.java)
        intent1.putExtra("com.esewa.android.sdk.config", eSewaConfiguration)
        intent1.putExtra("com.esewa.android.sdk.payment", eSewaPayment)
        // 1500 equals RC_PAYMENT, so the result is handled by the payment branch of
        // onActivityResult.
        startActivityForResult(intent1, 1500)
    }


    /**
     * Requires the method's merchantId; without it the order is shown as placed with an error
     * popup. onError sets isKhaltiSelected so the next resume shows the error. onSuccess clears it
     * and posts the payment built from the returned data.
     */
    private fun khaltiPayment(checkoutResponse: CheckoutResponse) {
        val paymentDetailsObj = getPaymentMethodDetails()
        val totalPriceObj = getToTalPrice()
        if (paymentDetailsObj?.merchantId == null) {
            showErrorPopUp()
            showOrderPlacedLayout()
            return
        }
        // Khalti takes the amount in paisa, so the total is scaled by 100 and rounded, e.g.
        // 245.5 becomes 24550. A null total returns silently, with no error popup and no
        // order-placed layout.
        val amountInPaisa: Long = ((totalPriceObj ?: return) * 100).roundToLong()
        val builder = Config.Builder(
            paymentDetailsObj.merchantId ?: "",
            orderID ?: "",
            getString(R.string.app_name), amountInPaisa,
            object : OnCheckOutListener {

                override fun onError(action: String, errorMap: Map<String, String>) {
                    Log.d("Khalti error", errorMap.toString())
                    isKhaltiSelected = true
                }

                override fun onSuccess(data: Map<String, Any>) {

                    Log.i("Proof of Payment", data?.toString() ?: "RESULT_OK")
                    isKhaltiSelected = false
                    presenter.postPayment(
                        getKhaltiDataFromJson(data.toString()),
                        eventLogs,
                        this@CheckoutActivity,
                        findViewById<Button>(R.id.btnPlaceOrder)
                    )
                }
            })

        // Limits the checkout sheet to the single KHALTI payment preference.
        val config = builder.paymentPreferences(listOf(PaymentPreference.KHALTI)).build()


        val checkOut = KhaltiCheckOut(this, config)
        checkOut.show()

    }


    /**
     * Reads productId, totalAmount and transactionDetails.referenceId into the fields.
     * JSONObject.getString throws JSONException when a key is missing. A null input keeps the
     * values from any earlier payment.
     */
    private fun getEsewaDataFromJson(paymentobj: String?): PostPaymentRequest {
        if (paymentobj != null) {
            val json = JSONObject(paymentobj)
            val transactionDetails = json.getJSONObject("transactionDetails")
            productId = json.getString("productId")
            totalAmount = json.getString("totalAmount")
            referenceId = transactionDetails.getString("referenceId")
        }

        return getPostPaymentReq(productId, "esewa", totalAmount, referenceId)
    }

    /**
     * Reads product_identity, amount and token from the Khalti data into the same fields the eSewa
     * parser uses.
     */
    private fun getKhaltiDataFromJson(paymentobj: String?): PostPaymentRequest {
        if (paymentobj != null) {
            val json = JSONObject(paymentobj)
            productId = json.getString("product_identity")
            totalAmount = json.getString("amount")
            referenceId = json.getString("token")
        }
        return getPostPaymentReq(productId, "khalti", totalAmount, referenceId)
    }

    /**
     * Wraps the order id, type, amount and reference in PostPaymentRequestObj under the request's
     * data field; orderId comes from the orderID field.
     */
    private fun getPostPaymentReq(
        productId: String?,
        type: String?,
        totalAmount: String?,
        referenceId: String?
    ): PostPaymentRequest {
        val postPaymentRequestObj = PostPaymentRequestObj()
        postPaymentRequestObj.orderId = orderID
        postPaymentRequestObj.type = type
        postPaymentRequestObj.totalAmount = totalAmount
        postPaymentRequestObj.referenceId = referenceId

        val postPaymentRequest = PostPaymentRequest()
        postPaymentRequest.data = postPaymentRequestObj
        return postPaymentRequest
    }

    /**
     * Flag 0 sends the delivery checkout; any other value sends the pickup checkout.
     */
    private fun handleDeliveryOrPickUp() {
        if (isPickUpOrDelivery == 0) {
            //HANDLE DELIVERY LOGIC FOR CHECKOUT HERE
            doCOnfirmCartApiCall()
        } else {
            //HANDLE PICKUP LOGIC FOR CHECKOUT HERE
            doPickupCheckoutAPiCall()
        }
    }

    /**
     * Khalti is detected here by exact lowercase title equality rather than the substring test in
     * checkPayment. The address and method ids are sent as text and are "-1" when never set; the
     * promo code and note are sent as "" when absent.
     */
    private fun doCOnfirmCartApiCall() {
        //CHECK FOR KHALTI PAYMENT METHOD
        if (getPaymentMethodDetails().title?.toLowerCase() == "khalti") {
            // Set before the order request so the onResume check covers the Khalti flow.
            isKhaltiSelected = true
        }

        Log.d("order note", orderNote ?: "")
        hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
        presenter.confirmCart(
            deliveryAddressId.toString(),
            paymentMethodId.toString(),
            selectedPromoCode ?: "",
            orderNote ?: "",
            eventLogs,
            this@CheckoutActivity,
            findViewById<Button>(R.id.btnPlaceOrder)
        )
    }

    /**
     * Linear search for the first method whose id equals paymentMethodId; with no match it returns
     * a new, empty PaymentMethod instead of null.
     */
    private fun getPaymentMethodDetails(): PaymentMethod = run {
        var paymentMethodDetailsObj = PaymentMethod()
        val paymentMethodListSize = paymentMethodsList.size

        for (i in 0 until paymentMethodListSize) {

            if (paymentMethodId == paymentMethodsList[i].id) {
                paymentMethodDetailsObj = paymentMethodsList[i]
                break
            }
        }
        paymentMethodDetailsObj
    }

    /**
     * Four cases: delivery or pickup, each with or without a coupon. For example, pickup with code
     * SAVE selected returns couponResponse.pickupTotal, and delivery with no code returns
     * cartResponse.total.
     */
    private fun getToTalPrice(): Double? {
       return if (isPickUpOrDelivery == 0) {
            if (selectedPromoCode.isNullOrEmpty() && selectedPromoCode.isNullOrBlank()) {
                cartResponse.total
            } else {
                couponResponse.total
            }

        } else {
            if (selectedPromoCode.isNullOrEmpty() && selectedPromoCode.isNullOrBlank()) {
                cartResponse.pickupTotal
            } else {
                couponResponse.pickupTotal
            }

        }
    }

    /**
     * Clears the field, sets the code to "", replaces the coupon with an empty response and
     * unflags every listed code.
     */
    private fun deselectSelectedPromoCode() {
        clearPromoCode()
        selectedPromoCode = ""
        couponResponse = CouponResponse()
        for (i in 0 until availablePromoCOdeList.size) {
            availablePromoCOdeList[i].isSelected = false
        }
        availablePromoCodeAdapter.notifyDataSetChanged()
    }

    private fun setSelectedPromoCodeInEditext(promoCode: String?) {
        findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(promoCode ?: "")
    }

    /**
     * Finds the last list entry whose code equals selectedPromoCode. If found, only that entry is
     * flagged and its code is written to the field; otherwise the raw selectedPromoCode is
     * written.
     */
    private fun selectSelectedPromoCOde() {
        var selectedItemIndex = -1
        for (i in 0 until availablePromoCOdeList.size) {
            if (availablePromoCOdeList[i].code == selectedPromoCode) {
                selectedItemIndex = i
            }
        }
        if (selectedItemIndex != -1) {
            val size = availablePromoCOdeList.size
            for (i in 0 until size) {
                availablePromoCOdeList[i].isSelected = false
            }
            availablePromoCOdeList[selectedItemIndex].isSelected = true
            availablePromoCodeAdapter.notifyDataSetChanged()
            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(
                availablePromoCOdeList[selectedItemIndex].code ?: ""
            )
        } else {
            findViewById<RegularEditText>(R.id.edtPromoCodeToApply)?.setText(
                selectedPromoCode
            )
        }
    }

    /**
     * A null first name clears the pickup name field; otherwise the fname_lname format combines
     * first and last name. The phone field always takes the profile's mobile number.
     */
    private fun setFullNameAndPhone() {
       if(profileResponse.firstName == null){
           findViewById<RegularEditText>(R.id.edtFullNamePickUp)?.text?.clear()
       }else {
           findViewById<RegularEditText>(R.id.edtFullNamePickUp)?.setText(
               getString(
               R.string.fname_lname,
               profileResponse.firstName,
               profileResponse.lastName
           ))
       }
        findViewById<RegularEditText>(R.id.edtPhoneNumPickUp)?.setText(profileResponse.mobileNumber)
    }

    /**
     * An empty time field opens the picker at the current time. Otherwise the previous HH:mm text
     * seeds the picker, falling back to 12:12 when parsing gives null. The picker runs in 24-hour
     * mode and passes the choice to handleTimeValidity.
     */
    private fun showTimePicker() {
        if (findViewById<RegularEditText>(R.id.edtPickUpTime)?.text.toString().isEmpty()) {
            val cal = Calendar.getInstance()
            val currentHour = cal.get(Calendar.HOUR_OF_DAY)
            val currentMin = cal.get(Calendar.MINUTE)

            val mTimePicker = TimePickerDialog(
                this,
                R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { timePicker, sHour, sMinute ->

                    handleTimeValidity(sHour, sMinute)

                }, currentHour, currentMin, true
            )

            mTimePicker.show()
        } else {
            val simDateFormatter = SimpleDateFormat("HH:mm")
            val previouslySelectedTimeObj: Date? = simDateFormatter.parse(
                findViewById<RegularEditText>(R.id.edtPickUpTime)?.text.toString().trim()
            )

            val mTimePicker = TimePickerDialog(
                this,
                R.style.DatePickerTheme,
                TimePickerDialog.OnTimeSetListener { timePicker, sHour, sMinute ->
                    handleTimeValidity(sHour, sMinute)
                }, previouslySelectedTimeObj?.hours ?: 12,
                previouslySelectedTimeObj?.minutes ?: 12, true
            )
            mTimePicker.show()
        }
    }

    /**
     * For today's date, a time must be inside opening hours and at least 20 minutes ahead; on any
     * other date only the opening hours apply. Failures show a toast and leave the field
     * unchanged.
     */
    private fun handleTimeValidity(sHour: Int, sMinute: Int) {
        if (isTodaysDate()) {
            if (checkIfSelectedTimeFallsInOpeningHrs(sHour, sMinute)) {
                if (checkIfSelectedTimeIsValid(sHour, sMinute)) {
                    //only times at least 20 minutes from now are valid
                    val minutes = makeDateTimeDoubleDigits(sMinute.toString())
                    // Both parts are zero-padded before writing, so hour 9 and minute 5 become
                    // 09:05.
                    val hours = makeDateTimeDoubleDigits(sHour.toString())
                    findViewById<RegularEditText>(R.id.edtPickUpTime).setText("$hours:$minutes")
                } else {
                    val errorText = getString(R.string.pickUp_time_invalid)
                    showToast(errorText)
                }
            } else {
                val errorText = getString(R.string.outlet_closed_msg)
                showToast(errorText)
            }
        } else {
            //not todays date so can book any mins as long as it falls in hrs
            if (checkIfSelectedTimeFallsInOpeningHrs(sHour, sMinute)) {
                // Same formatting as the today branch; here only the opening-hours check has to
                // pass.
                val minutes = makeDateTimeDoubleDigits(sMinute.toString())
                val hours = makeDateTimeDoubleDigits(sHour.toString())
                findViewById<RegularEditText>(R.id.edtPickUpTime).setText("$hours:$minutes")
            } else {
                val errorText = getString(R.string.outlet_closed_msg)
                showToast(errorText)
            }
        }
    }

    /**
     * For a later hour both times are turned into minutes since midnight. Now 14:50 is 890; a pick
     * of 15:05 is 905, a difference of 15, so it is rejected, while 15:10 gives 20 and passes.
     * Within the same hour only the minutes are compared, and an earlier hour always fails.
     */
    private fun checkIfSelectedTimeIsValid(sHr: Int, sMins: Int): Boolean {
        val cal = Calendar.getInstance()
        val currentHour = cal.get(Calendar.HOUR_OF_DAY)
        val currentMin = cal.get(Calendar.MINUTE)

        if (sHr > currentHour) {
            val currentTimeToMins = currentHour * 60 + currentMin
            val userSelectedTimeToMins = (sHr * 60) + sMins
            val diff = userSelectedTimeToMins - currentTimeToMins
            val valid = diff >= 20
            return valid
        } else if (sHr == currentHour) {
            val diff = sMins - currentMin
            val valid = diff >= 20
            return valid
        }
        return false
    }

    /**
     * Pads only a single character; "7" becomes "07", and "12" is returned unchanged.
     */
    private fun makeDateTimeDoubleDigits(dateOrTimeField: String): String {
        return if (dateOrTimeField.length == 1) {
            val date = "0$dateOrTimeField"
            date
        } else {
            dateOrTimeField
        }
    }

    /**
     * Splits the hours text around "and". "10:00 and 21:30" gives an opening of 10:00 and a
     * closing of 21:30. A pick at 21:45 lands on the closing hour and fails because 45 > 30; a
     * pick at 10:15 passes. Empty text gives empty parts and returns true.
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

            // When the opening and closing hours are the same, the opening branch matches first,
            // so only the opening-minute check applies.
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
     * Splits the yyyy-MM-dd text from the date field. The year text must equal the current year,
     * and month and day are compared after zero-padding both sides, so 7 and 07 match.
     */
    private fun isTodaysDate(): Boolean {
        val pickUpDate = findViewById<RegularEditText>(R.id.edtPickUpDate).text.toString().trim()
        val calendar = Calendar.getInstance(Locale.getDefault())
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val pickUpDateList = pickUpDate.split("-")
        val pickUpyear = pickUpDateList[0]
        val pickUpmonth = makeDateTimeDoubleDigits(pickUpDateList[1])
        val pickUpday = makeDateTimeDoubleDigits(pickUpDateList[2])
        return ("$year" == pickUpyear && pickUpmonth == makeDateTimeDoubleDigits("$month") && pickUpday == makeDateTimeDoubleDigits("$day"))
    }

    /**
     * Reads the current radio state rather than isChecked. With "yourself" checked, it tints that
     * button green and fills the name and phone from the cached profile, or asks the presenter for
     * the stored profile when no mobile number is cached. With "other" checked, it clears both
     * fields and focuses the name.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        val rdgPickupFor = findViewById<RadioGroup>(R.id.rdgPickupFor)
        val radio_id = rdgPickupFor.checkedRadioButtonId

        if (findViewById<RadioButton?>(R.id.rdbYourself)?.isChecked == true) {
            Log.d("onCheckedChanged", "yourself")
            Log.d("rdgPickupFor", radio_id.toString())

            findViewById<RadioButton?>(R.id.rdbYourself)?.buttonTintList =
                ContextCompat.getColorStateList(this,R.color.colorGreenRadioButton)
            findViewById<RadioButton?>(R.id.rdbOther)?.buttonTintList =
                ContextCompat.getColorStateList(this,R.color.radio_btn_unselected)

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

            findViewById<RegularEditText?>(R.id.edtFullNamePickUp)?.text?.clear()
            findViewById<RegularEditText?>(R.id.edtPhoneNumPickUp)?.text?.clear()
            findViewById<RegularEditText?>(R.id.edtFullNamePickUp)?.requestFocus()
        }
    }

    /**
     * Sends the method id, the outlet id as text, the trimmed date, time, name, phone and note,
     * the selected code (which may be null) and the outlet hours text. Khalti is detected by exact
     * lowercase title.
     */
    private fun doPickupCheckoutAPiCall() {

        if (getPaymentMethodDetails().title?.lowercase(Locale.getDefault()) == "khalti") {
            isKhaltiSelected = true
        }
        hideKeyboard(findViewById<CoordinatorLayout>(R.id.rllCheckout))
        presenter!!.doPickUpCheckoutApiCall(paymentMethodId, outletId.toString(),
            findViewById<RegularEditText?>(R.id.edtPickUpDate)?.text.toString().trim(),
            findViewById<RegularEditText?>(R.id.edtPickUpTime)?.text.toString().trim(),
            selectedPromoCode, findViewById<RegularEditText?>(R.id.edtFullNamePickUp)?.text.toString().trim(),
            findViewById<RegularEditText?>(R.id.edtPhoneNumPickUp)?.text.toString().trim(),
            findViewById<RegularEditText?>(R.id.edtNotePickUp)?.text.toString().trim(), eventLogs
            , this, findViewById<CoordinatorLayout>(R.id.rllCheckout),openingClosingTime)
    }

    /**
     * An empty or alphabetic field opens the picker at today's date; otherwise the yyyy-MM-dd text
     * seeds it. A pick writes a zero-padded date and clears the time, since the time's validity
     * depends on the date. minDate is one second before now, so today stays selectable and past
     * days do not.
     */
    private fun showDatePicker(edtPickUpDate: TextView?) {
        val prefillText = edtPickUpDate?.text.toString()
        if (prefillText.isEmpty()) {
            showTodaysDateInDatePicker(edtPickUpDate)
        } else {
            if (GlobalUtils.isAlpha(prefillText)) {
                showTodaysDateInDatePicker(edtPickUpDate)
            } else {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val date = sdf.parse(prefillText)
                val yearPrefill = android.text.format.DateFormat.format("yyyy", date).toString().toInt()
                val monthPrefill = android.text.format.DateFormat.format("MM", date).toString().toInt()
                val dayPrefill = android.text.format.DateFormat.format("dd", date).toString().toInt()

                // DatePickerDialog months are zero-based, so the parsed month is reduced by one
                // here and increased by one in the callback.
                val datePickerDialog = DatePickerDialog(this, R.style.DatePickerTheme, {
                    // Display Selected date in TextView
                        _, yearPicker, monthOfYear, dayOfMonth ->
                    val monthIncremented = (monthOfYear + 1).absoluteValue
                    // The month and day are padded so the stored text stays in the yyyy-MM-dd form
                    // that isTodaysDate and the parser expect.
                    val month =
                        makeDateTimeDoubleDigits(monthIncremented.toString())
                    val day = makeDateTimeDoubleDigits(dayOfMonth.toString())
                    edtPickUpDate?.text = "$yearPicker-$month-$day"
                    findViewById<RegularEditText?>(R.id.edtPickUpTime)?.text?.clear()
                }, yearPrefill, monthPrefill - 1, dayPrefill)
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_YEAR, 1)
                val pickDate = datePickerDialog.datePicker
                pickDate.minDate = System.currentTimeMillis() - 1000
                datePickerDialog.show()
            }
        }
    }

    /**
     * Same picker as showDatePicker, seeded with today's date; the month is increased for display
     * and reduced again when passed to the dialog.
     */
    private fun showTodaysDateInDatePicker(edtPickUpDate: TextView?) {
        val c = Calendar.getInstance(Locale.getDefault())
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)

        // Launch Date Picker Dialog
        val dpd = DatePickerDialog(this, R.style.DatePickerTheme, { _, year, monthOfYear, dayOfMonth ->
            // Display Selected date in TextView
            val monthIncremented = (monthOfYear + 1).absoluteValue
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

    /**
     * imageAssetsFolder is set before setAnimation so that images referenced by orderSuccess.json
     * resolve from assets/images.
     */
    fun loadImagesFromAssets() {
        findViewById<LottieAnimationView>(R.id.loadingImage).imageAssetsFolder = "images/"
        findViewById<LottieAnimationView>(R.id.loadingImage).setAnimation("orderSuccess.json")
        findViewById<LottieAnimationView>(R.id.loadingImage).playAnimation()

    }

    fun onRadioButtonClicked(view: View) {
    }

    /**
     * The remove icon is shown only when a non-empty note is stored.
     */
    private fun handleOrderNoteVisibility() {
        if (!orderNote.isNullOrEmpty()) {
            findViewById<ImageView?>(R.id.imvREmoveOrderNote)?.viewVisible()
        } else {
            findViewById<ImageView?>(R.id.imvREmoveOrderNote)?.viewGone()
        }
    }

    /**
     * Uses detail.formattedAddress when it is non-empty; otherwise it geocodes the stored
     * coordinates, parsed from text, with 0.0 for missing values.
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

    /**
     * 0.0 prints as "0.0" and hides the row; any other value, including the text "null", shows it.
     */
    private fun showHideScheme(scheme: String?) {
        if (scheme == "0.0") {
            findViewById<RelativeLayout?>(R.id.rllScheme)?.viewGone()
        } else {
            findViewById<RelativeLayout?>(R.id.rllScheme)?.viewVisible()
        }
    }
    
    /**
     * Always true, so every posted or updated address is sent with the default flag.
     */
    private fun setToDefault(): Boolean {
        return true
    }
}
