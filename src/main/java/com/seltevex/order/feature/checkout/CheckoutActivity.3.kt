package com.seltevex.order.feature.checkout

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.seltevex.order.R
import com.seltevex.order.feature.ordertrack.OrderTrackActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.OutletsAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.Outlet
import com.seltevex.order.utils.extensions.disableForTwoSeconds
import com.seltevex.order.utils.extensions.viewGone
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_checkout.*
import java.io.Serializable

class CheckoutActivity : BaseActivity<CheckoutView, CheckoutPresenter>(),
    View.OnClickListener,
    CheckoutView,
    CompoundButton.OnCheckedChangeListener {

    private val outletsList: MutableList<Outlet> = ArrayList()
    private var cartResponse: CartResponse = CartResponse()
    private var orderNote: String? = null
    /**
     * 0 means delivery and 1 means pick-up, as set by the two option rows in onClick.
     */
    private var isPickUpOrDelivery = 0
    private var checkoutResponse: CheckoutResponse? = null
    /**
     * -1 means the delivery address sheet adds a new address; 0 to 2 mean it edits the address in
     * that slot.
     */
    private var editClickPos = -1
    private var eventLogs = EventLogs()
    private var openingClosingTime = ""

    lateinit var deliveryAddressBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var orderNoteBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var outletBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var paymentMethodsBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var promoCodeBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    private lateinit var outletsAdapter: OutletsAdapter
    private var outletId: Int? = null
    private var outletNmae: String? = null



    override fun onClick(view: View?) {

        when {
            view == txvAddDeliveryAddress -> {
                // Reset to -1 so confirming the sheet posts a new address instead of overwriting
                // the slot edited last.
                editClickPos = -1
                txvAddDeliveryAddressTitle?.text = getString(R.string.add_delivery_address)
                btnPostDeliveryAddress?.text = getString(R.string.confirm)
                clearDeliveryAddressFields()
                expandBottomSheet(deliveryAddressBottomSheetBehavior)
            }
            view == tilAddressLocation -> {
                goToMapActivity()
            }
            view == edtAddressLocation -> {
                goToMapActivity()
            }
            view == btnPostDeliveryAddress -> {
                // The button is disabled for two seconds first so a quick double tap cannot send
                // the address twice.
                btnPostDeliveryAddress?.disableForTwoSeconds()
                updateOrPostDeliveryAddress()
            }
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
            view == rllDefaultPaymentMethod -> {
                expandBottomSheet(paymentMethodsBottomSheetBehavior)
            }
            view == viewTransparentLayout -> {
                collapseBottomSheet()
            }
            view == txvAddPromoCode -> {
                // The sheet opens only while the label still shows the add prompt; once a code is
                // applied, a tap does nothing until the code is removed.
                if (txvAddPromoCode?.text == getString(R.string.add_promo_code)) {
                    expandBottomSheet(promoCodeBottomSheetBehavior)
                }
            }
            view == btnPlaceOrder -> {
                // Disabled before handling so a repeated tap cannot place the same order twice.
                btnPlaceOrder?.disableForTwoSeconds()
                handleDeliveryOrPickUp()
            }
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
            view == txvTrackYourOrder -> {
                val orderTrackIntent = Intent(this, OrderTrackActivity::class.java)
                // The cast makes the call resolve to the Serializable overload of putExtra, so a
                // null id can be passed as well.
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
                presenter.checkCouponCode(
                    cartResponse.id ?: 0,
                    edtPromoCodeToApply.text.toString().trim(),
                    eventLogs,
                    this,
                    btnPlaceOrder
                )
            }
            view == btnRetry -> {
                getPaymentDetailsFromIntent(true)
            }
            //used to hide soft keyboard
            view == rllAddAddress -> {
                hideKeyboard(rllCheckout)
            }
            //removing selected promocode
            view == imvClosePromoCode -> {
                // Payment details are reloaded with false before the promo state is cleared; the
                // retry button passes true instead.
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
                val orderNote = edtOrderNote?.text?.toString()?.trim()
                presenter?.isOrderNoteValid(orderNote)
            }
            view == imvREmoveOrderNote -> {
                edtOrderNote?.text?.clear()
                // Cleared to an empty string rather than null.
                orderNote = ""
                txvAddOrderNote?.text = getString(R.string.add_order_note)
                imvREmoveOrderNote?.viewGone()
                showToast(getString(R.string.order_note_remove_success))
            }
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
            view == edtPickUpTime -> {
                // A time can be picked only after a date, because the date field must not be
                // empty.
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
            view == edtPickUpDate -> {
                showDatePicker(edtPickUpDate)
            }
            view == tilPickUpDate -> {
                showDatePicker(edtPickUpDate)
            }

        }

    }

    override fun populateOutletsOnView(
        outletsListOfWarehouse: MutableList<Outlet>?,
        openingClosingTime: String
    ) {
        // Stored before the list is rebuilt, so it is already set even if reading the first outlet
        // then throws.
        this.openingClosingTime = openingClosingTime
        outletsList.clear()
        if (outletsListOfWarehouse != null) {
            outletsList.addAll(outletsListOfWarehouse)
        }
        // outletsList[0] throws when the list is empty, including when outletsListOfWarehouse is
        // null, so callers must always supply at least one outlet.
        outletId = outletsList[0].id
        outletNmae = outletsList[0].title
        outletsAdapter.notifyDataSetChanged()
        // outletId was just read from the first outlet, so this branch runs only when that outlet
        // has no id; its title is shown directly without marking any row selected.
        if (outletId == null) {
            txvSelectedOut?.text = outletsListOfWarehouse?.get(0)?.title
        } else {
            // selecting the pickup outlet whose id matches the selected outlet id
            selectPreviouslySelectedWarehouse(outletsListOfWarehouse)
        }
    }


    private fun selectPreviouslySelectedWarehouse(outletsListOfWarehouse: MutableList<Outlet>?) {
        // Returns on a null or empty list, so the selection and the label stay as they are.
        if (outletsListOfWarehouse.isNullOrEmpty()) {
            return
        }
        // The loop does not stop at the first match; if several outlets share the id, the last one
        // ends up selected and shown.
        for (i in outletsListOfWarehouse.indices) {
            if (outletsListOfWarehouse[i].id == outletId) {
                val outlet = outletsListOfWarehouse[i]
                // Every outlet is deselected before the match is marked, so at most one row stays
                // selected per match.
                for (j in outletsList.indices) {
                    outletsList[j].isSelected = false
                }
                // Index i comes from outletsListOfWarehouse but is applied to outletsList; this
                // lines up because outletsList was refilled from the same list in the same order
                // just before.
                outletsList[i].isSelected = true
                outletNmae = outlet.title
                outletId = outlet.id
                setSelectedOutlet(outletNmae)
                outletsAdapter.notifyDataSetChanged()


            }

        }

    }

}
