package com.seltevex.order.feature.checkout

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.AvailablePromoCodeAdapter
import com.seltevex.order.feature.shared.adapter.OutletsAdapter
import com.seltevex.order.feature.shared.adapter.PaymentMethodAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.Outlet
import com.seltevex.order.feature.shared.model.response.PaymentMethod
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_checkout.*

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(),
    View.OnClickListener, CheckoutView, CompoundButton.OnCheckedChangeListener {
    var productId: String? = null
    private var latl: Double? = null
    private var lng: Double? = null
    var isPickUpOrDelivery = 0
    var outletNmae: String? = null
    var outletId: Int? = null
    var orderNote: String? = null
    var selectedPromoCode: String? = null
    var referenceId: String? = null
    var orderID: String? = null
    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    var isOrderPlaced: Boolean = false
    var isKhaltiSelected: Boolean = false
    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    private var dialog: AlertDialog? = null
    var builder: AlertDialog.Builder? = null
    var checkoutResponse: CheckoutResponse? = null
    private lateinit var paymentMethodAdapter: PaymentMethodAdapter
    private lateinit var availablePromoCodeAdapter: AvailablePromoCodeAdapter
    private lateinit var outletsAdapter: OutletsAdapter
    private var paymentMethodsList: List<PaymentMethod> = ArrayList()
    private var outletsList: List<Outlet> = ArrayList()
    var deliveryAddressList: List<DeliveryAddress> = ArrayList()
    private var availablePromoCOdeList: List<AvailablePromoCode> = ArrayList()
    lateinit var outletBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    // -1 marks that no payment method or delivery address is chosen yet.
    var paymentMethodId: Int = -1
    var deliveryAddressId: Int = -1
    var paymentMethod: String? = "Cash On Delivery"
    var deliveryAddressTitle = ""
    // -1 means no address is being edited.
    var editClickPos: Int = -1
    var cartResponse: CartResponse = CartResponse()
    var currency = "NRs"
    var eventLogs = EventLogs()
    var profileResponse = SignUpResponse()
    var paymentMethodName: String? = null
    var totalAmount: String? = null
    var openingClosingTime: String = ""
    var couponResponse = CouponResponse()

    var fromMapOrList = "fromList"
    var pickUpFor = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        // Replaces the EventLogs created at field initialisation with the shared instance, so
        // events from this screen go to the same logger as elsewhere.
        eventLogs = EventLogs.getInstance()

        builder = AlertDialog.Builder(this)
        // The dialog is built once here and kept for reuse, so later popups depend on onCreate
        // having run first.
        dialog = (builder as AlertDialog.Builder).create()


        loadImagesFromAssets()
        // Intent data is read before the toolbar, listeners and sheets are set up, so those steps
        // can use it.
        getPaymentDetailsFromIntent(true)

        initToolbar()
        initListener()
        // Every BottomSheetBehavior field is lateinit and is assigned only by these init calls, so
        // touching one before onCreate reaches here throws.
        initAddDeliveryAddressBottomSheet()
        initPaymentMethodsBottomSheet()
        initPromoCodeBottomSheet()
        initAddOrderNoteBottomSheet()
        initOutletBottomSheet()
        initPaymentMethodsRecyclerView()
        initPromoCodeRecyclerView()
        initOutletRecyclerView()
    }

    override fun createPresenter(): CheckoutPresenter {
        return CheckoutPresenter(this)
    }


    override fun onResume() {
        super.onResume()
        // Returning to this screen with isKhaltiSelected still true shows the error popup and the
        // order-placed layout together, on every resume until the flag is cleared.
        if (isKhaltiSelected) {
            showErrorPopUp()
            showOrderPlacedLayout()
        }
    }


    override fun refreshDeliveryAddressList() {
        // The place-order button goes to the presenter, so the presenter can control it during the
        // reload.
        presenter.getDeliveryAddressAndPaymentMethods(eventLogs, this, btnPlaceOrder)
    }

    override fun hideSkeletonLoading() {
        btnPlaceOrder?.isEnabled = true
        lnlCheckoutShimmer?.viewGone()
        lnlCheckout?.viewVisible()
    }

    override fun showSkeletonLoading() {
        // Placing an order stays blocked while the shimmer shows; only hideSkeletonLoading enables
        // the button again.
        btnPlaceOrder?.isEnabled = false
        lnlCheckoutShimmer?.viewVisible()
        lnlCheckout?.viewGone()
    }

    override fun showErrorLayout(error: String) {
        // Shows the retry frame with the message; hideErrorLayout hides it again but leaves the
        // old text in place.
        frlRetry?.viewVisible()
        txvErrorMsg?.text = error
    }

    override fun hideErrorLayout() {
        frlRetry?.viewGone()
    }


}
