/*
 * Shows one order or dining record in detail. onCreate builds the product list and the buttons,
 * then getDataFromIntent reads the extras, switches the layout between the dining and order
 * sections, and asks the presenter to load the record. The presenter drives the skeleton, the
 * retry layout and finally showOrderDetailInView. That method fills the products, the pickup or
 * delivery section, the payment rows and the coloured status badge. Status colours come from the
 * config response and pass through the setOrderColorsModel extension at the end of the file. The
 * isDiningOrOrder extra, compared with the dining_lowercase string, decides which sections and
 * rows appear.
 */
package com.seltevex.order.feature.orderdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.ordertrack.OrderTrackActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.OrderProductAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.OrderColorReArranged
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import com.seltevex.order.feature.shared.model.response.OrderColor
import com.seltevex.order.feature.shared.model.response.OrderProduct
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.DateFormatterUtils.formatDate
import com.seltevex.order.utils.util.DateFormatterUtils.formatRequestedDate
import com.seltevex.order.utils.util.DateFormatterUtils.getDateOnlyWithoutSeconds
import com.seltevex.order.utils.util.GlobalUtils.formatNumber

import kotlinx.android.synthetic.main.activity_order_detail.*

import java.util.Locale

/**
 * Implements OrderDetailView, so the presenter made by createPresenter can push loading, error and
 * result states back into this screen.
 */
class OrderDetailActivity : BaseActivity<OrderDetailView, OrderDetailPresenter>(),
    OrderDetailView {


    /**
     * Ids read from the extras, 0 when the extra is absent. Dining records are loaded by diningId,
     * everything else by orderId.
     */
    var diningId: Int = 0
    var orderId: Int = 0
    lateinit var orderProductAdapter: OrderProductAdapter
    /**
     * Backing list for orderProductAdapter. initRecyclerView replaces it before building the
     * adapter, and later loads change this same list in place so the adapter sees the new rows.
     */
    var orderProducts: MutableList<OrderProduct> = mutableListOf()
    /**
     * Replaced by the config response's currency before any amount or product row is formatted.
     */
    var currency:String?="NRs"
    var orderNumber:String?=""
    var orderStatus: String? = ""
    /**
     * Set from the fromActivity extra. The value notif changes what back navigation does.
     */
    var fromActivity: String? = ""
    /**
     * Equal to the dining_lowercase string means a dining record. Any other value, null included,
     * is treated as an order.
     */
    var isDiningOrOrder: String? = ""
    var isPickUp: Boolean? = false
    /**
     * Status-to-colour lookup rebuilt from orderColor each time a detail is shown, and read by
     * setStatusBgColors.
     */
    var orderColorRearranged = OrderColorReArranged()
    /**
     * Colour entries from the config response. Each load appends to this list instead of replacing
     * it.
     */
    var orderColor:MutableList<OrderColor?> = mutableListOf()
    /**
     * Replaced with the shared instance in onCreate and passed to both presenter load calls.
     */
    var eventLogs = EventLogs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        eventLogs = EventLogs.getInstance()
        // The adapter has to exist before any load starts, because showOrderDetailInView writes to
        // the lateinit orderProductAdapter.
        initRecyclerView()
        initListener()
        // The load starts last, once the views and listeners are ready.
        getDataFromIntent()
    }

    private fun initListener() {
        // Opens OrderTrackActivity with the id, number and status from the intent, or with the
        // number and status of the loaded detail once one has been shown.
        btnReorderOrder?.setOnClickListener {
            val intent = Intent(this@OrderDetailActivity, OrderTrackActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderNumber", orderNumber)
            intent.putExtra("orderStatus", orderStatus)
            startActivity(intent)
        }
        // Retry reads the extras again and reloads the same record.
        btnRetry?.setOnClickListener {
            getDataFromIntent()
        }
    }

    override fun createPresenter() = OrderDetailPresenter()
    /**
     * The shimmer layout and the content scroll view are switched as a pair, with exactly one of
     * them visible.
     */
    override fun hideSkeletonLoading() {
        sflOrderDetail?.viewGone()
        srvOrderDetail?.viewVisible()
    }

    override fun showSkeletonLoading() {
        sflOrderDetail?.viewVisible()
        srvOrderDetail?.viewGone()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so notification launches are
            // handled the same way. The superclass result is still returned for every item.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When opened from a notification, back finishes every activity in this task affinity. It
        // then starts MainActivity as the root of a new, cleared task instead of returning to a
        // previous screen.
        if (fromActivity == "notif") {
            finishAffinity()
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    override fun hideErrorLayout() {
        frlRetry?.viewGone()
    }

    override fun showErrorLayout(error: String) {
        frlRetry?.viewVisible()
        txvErrorMsg?.text = error
    }

    /**
     * Called by the presenter with the loaded record and the config. Currency and the colour
     * lookup are set first, because the products, the amounts and the status badge all read them
     * afterwards.
     */
    override fun showOrderDetailInView(orderDetail: OrderByIdResponse?, configResponse: ConfigResponse) {
        orderNumber = orderDetail?.orderNumber
        orderStatus = orderDetail?.status
        currency = configResponse.currency
        // A null colour list from the config adds nothing.
        configResponse.orderColor?.let { orderColor.addAll(it) }
        orderColorRearranged = setOrderColorsModel(orderColor)

        val orderItemData = orderDetail?.orderproducts


        // An empty or missing product list leaves the adapter's current rows untouched.
        if (!orderItemData.isNullOrEmpty()) {
            orderProducts.clear()
            // The currency is set on the adapter before notifyDataSetChanged, so the rebound rows
            // use it.
            orderProductAdapter.currency = currency
            orderProducts.addAll(orderItemData)
            orderProductAdapter.notifyDataSetChanged()
        }
        txvOrderId?.text = getString(R.string.order_number, orderDetail?.orderNumber)
        txvOrderDate?.text = formatDate(orderDetail?.orderDate)

        // Dining-only fields. For orders, these views sit inside the hidden rllDining section.
        if (isDiningOrOrder == getString(R.string.dining_lowercase)) {
            txvBillId?.text = getString(R.string.bill_number, orderDetail?.orderNumber)
            txvOutletValue?.text = getString(R.string.outlet_value, orderDetail?.outlet)
            txvDiningDate?.text = formatRequestedDate(orderDetail?.requestedDate)
            txvTitleProducts?.text = getString(R.string.items_count_total, orderItemData?.size)
        }
        // Only an explicit false selects pickup. True, a null flag or a null orderDetail all take
        // the delivery branch.
        if (orderDetail?.delivery == false) {//pickUp
            txvDeliveryLocation?.viewGone()
            txvDeliveredTo?.viewGone()
            rllPickupDetails?.viewVisible()
            vwPickUp?.viewVisible()
            txvOrderNote?.viewGone()
            txvtxvOrderNoteVal?.viewGone()

            setPickupDetails(orderDetail)

        } else {//delivery
            txvDeliveryLocation?.text = orderDetail?.address?.address
            txvDeliveryLocation?.viewVisible()
            txvDeliveredTo?.viewVisible()

            if (orderDetail?.note.isNullOrEmpty()){
                txvOrderNote?.viewGone()
                txvtxvOrderNoteVal?.viewGone()
            }else{
                // Newlines become <br /> so Html.fromHtml keeps the line breaks. API 24 and later
                // use the flagged overload, and older versions use the single-argument one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txvtxvOrderNoteVal?.text = Html.fromHtml(orderDetail?.note?.replace("\n", "<br />"), Html.FROM_HTML_MODE_COMPACT)
                } else {
                    txvtxvOrderNoteVal?.text = Html.fromHtml(orderDetail?.note?.replace("\n", "<br/>"))
                }
                txvOrderNote?.viewVisible()
                txvtxvOrderNoteVal?.viewVisible()
            }



            rllPickupDetails?.viewGone()
            vwPickUp?.viewGone()
        }
        txvPaymentMethodName?.text = orderDetail?.paymentMethod?.title
        txvOrderStatus?.text = orderDetail?.status
        // A null status is passed on as an empty string.
        setStatusBgColors(orderDetail?.status ?: "")


        handlePaymentDetails(orderDetail)
    }

    /**
     * Date and time both come from requestedDate. The date goes through getDateOnlyWithoutSeconds,
     * and the time is the text after the first space. If there is no space, substringAfter returns
     * the whole string.
     */
    private fun setPickupDetails(orderDetail: OrderByIdResponse?) {
        txvCustomerNameVal?.text = orderDetail?.pickUp?.customerName ?: ""
        txvCustomerContactNumVal?.text = orderDetail?.pickUp?.contactNo ?: ""
        txvPickUpDateVal?.text = getDateOnlyWithoutSeconds(orderDetail?.requestedDate)
        txvPickUpTimeVal?.text = orderDetail?.requestedDate?.substringAfter(" ")

        // The pickup note row appears only for a non-empty note.
        if (orderDetail?.pickUp?.note.isNullOrEmpty()) {
            rllPickUpNote?.viewGone()
        } else {
            txvtxvPickupNoteVal?.text = orderDetail?.pickUp?.note ?: ""
            rllPickUpNote?.viewVisible()
        }
    }

    /**
     * Fills every payment row from the record, then hides the rows whose amount adds nothing.
     * Dining records never show the delivery charge row.
     */
    private fun handlePaymentDetails(orderDetail: OrderByIdResponse?) {
        val _savings = orderDetail?.discount
        val _itemTotalPrice = orderDetail?.orderAmount
        val _subTotal = orderDetail?.subTotal
        val _deliveryCharge = orderDetail?.deliveryCharge
        val _grandTotal = orderDetail?.total
        val _offerDiscount = orderDetail?.couponDiscount
        val _scheme = orderDetail?.scheme
        val _totalTax = orderDetail?.totalTax
        val _serviceCharge = orderDetail?.serviceCharge



        txvPaymentDetails?.viewGone()

        // Each amount goes through formatNumber with 0.0 in place of a missing value, and the
        // config currency as the first format argument.
        txvItemTotalPrice?.text = getString(R.string.nrs_amount, currency, formatNumber(_itemTotalPrice ?: 0.0))
        if (isDiningOrOrder == getString(R.string.dining_lowercase)) {
            rllDeliveryCharge?.viewGone()
        } else {
            txvDeliveryChargePrice?.text = getString(R.string.nrs_amount, currency, formatNumber(_deliveryCharge ?: 0.0))
            rllDeliveryCharge?.viewVisible()
        }
        txvGrandPrice?.text = getString(R.string.nrs_amount, currency, formatNumber(_grandTotal ?: 0.0))
        // The offer discount, discount and scheme use nrs_amount_minus. The other amounts use
        // nrs_amount.
        txvOfferDiscountPrice?.text = getString(R.string.nrs_amount_minus, currency, formatNumber(_offerDiscount ?: 0.0))
        txvDiscountPrice?.text = getString(R.string.nrs_amount_minus, currency, formatNumber(_savings ?: 0.0))
        txvSchemeValue?.text = getString(R.string.nrs_amount_minus, currency, formatNumber(_scheme ?: 0.0))
        txvVatAmount?.text = getString(R.string.nrs_amount, currency, formatNumber(_totalTax ?: 0.0))
        txvServiceChargeAmount?.text = getString(R.string.nrs_amount, currency, formatNumber(_serviceCharge ?: 0.0))

        rllDeliveryDiscount?.viewGone()

        // delivery discount is always zero here, so its row stays hidden
        val deliveryDiscount = 0.0
        showHidePaymentDetails(_offerDiscount, rllOfferDiscount)
        showHidePaymentDetails(_savings, rllDiscount)
        showHidePaymentDetails(deliveryDiscount, rllDeliveryDiscount)
        showHidePaymentDetails(_totalTax, rllVat)
        showHidePaymentDetails(_serviceCharge, rllServiceCharge)
        // The scheme row is checked through its string form, so only a value whose text is exactly
        // 0.0 hides it. For example, 0.0 hides the row and 12.5 shows it.
        showHideScheme(_scheme.toString())
    }

    /**
     * Zero and null both hide the row. Any other amount, negative included, shows it.
     */
    private fun showHidePaymentDetails(amount: Double?, view: View) {
        if (amount == 0.0 || amount == null)
            view.viewGone()
        else view.viewVisible()
    }

    /**
     * Runs at the end of getDataFromIntent, after isDiningOrOrder is set, so the title matches the
     * record type. Dining records also lose the reorder button here.
     */
    private fun initToolbar() {
        setSupportActionBar(toolBar)


        if (isDiningOrOrder == getString(R.string.dining_lowercase)) {

            rllReorderBtn?.viewGone()
            title = getString(R.string.dining_detail)
        } else {
            title = getString(R.string.order_detail)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * Reads every extra each time it is called, which is what lets retry reload the same record.
     * Missing ints default to 0 and a missing isPickUp to false.
     */
    private fun getDataFromIntent() {
        orderId = intent.getIntExtra("orderId", 0)
        diningId = intent.getIntExtra("diningId", 0)
        orderStatus = intent.getStringExtra("orderStatus") ?: ""
        orderNumber = intent.getStringExtra("orderNumber")

        orderNumber = intent.getStringExtra("orderNumber")
        fromActivity = intent.getStringExtra("fromActivity")
        isDiningOrOrder = intent.getStringExtra("isDiningOrOrder")
        isPickUp = intent.getBooleanExtra("isPickUp" , false)

        // Dining shows the dining section and the products title and hides the reorder button.
        // Orders show the order section and the divider above the products.
        if (isDiningOrOrder == getString(R.string.dining_lowercase)) {
            rllOrderDetail?.viewGone()
            rllDining?.viewVisible()

            rllReorderBtn?.viewGone()

            vwAboveProducts?.viewGone()
            rllProductsTitle?.viewVisible()

            presenter.getDiningById(this, diningId,eventLogs,this, btnReorderOrder)

        } else {
            rllOrderDetail?.viewVisible()

            rllDining?.viewGone()
            //set normal order title again
            title = getString(R.string.order_detail)

            vwAboveProducts?.viewVisible()
            rllProductsTitle?.viewGone()

            presenter.getOrderById(this, orderId,eventLogs,this, btnReorderOrder)

        }

        initToolbar()
    }


    /**
     * A vertical, non-reversed list bound to the orderProducts list created on the line before.
     */
    private fun initRecyclerView() {
        orderProducts = mutableListOf()
        rcvOrderItems?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        orderProductAdapter = OrderProductAdapter(this, orderProducts)
        rcvOrderItems?.adapter = orderProductAdapter
    }


    /**
     * Picks colours from the lowercased status. Statuses containing cancel are checked first, then
     * exact matches against the lowercase string resources in the order written, and anything
     * unmatched gets the returned colour. Every branch resets the background to order_status_bg,
     * tints it, and colours the text with the same value.
     */
    private fun setStatusBgColors(status: String) {
        when {
            status.lowercase(Locale.getDefault()).contains("cancel") -> {
                setTrackOrReorderText(getString(R.string.reorder))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.cancelledColor)
                setTextColor(orderColorRearranged.cancelledColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.pending_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.pendingColor)
                setTextColor(orderColorRearranged.pendingColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.placed_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.placedColor)
                setTextColor(orderColorRearranged.placedColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.processing_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.processingColor)
                setTextColor(orderColorRearranged.processingColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.ready_for_delivery_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.readyForDeliveryColor)
                setTextColor(orderColorRearranged.readyForDeliveryColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.canceled_lowercase) -> {
                setTrackOrReorderText(getString(R.string.reorder))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.cancelledColor)
                setTextColor(orderColorRearranged.cancelledColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.delivering_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.deliveringColor)
                setTextColor(orderColorRearranged.deliveringColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.delivered_lowercase) -> {
                setTrackOrReorderText(getString(R.string.reorder))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.deliveredColor)
                setTextColor(orderColorRearranged.deliveredColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.returned_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.returnedColor)
                setTextColor(orderColorRearranged.returnedColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.ready_for_pickup_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.readyForPickUpColor)
                setTextColor(orderColorRearranged.readyForPickUpColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.picked_up_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.pickedUpColor)
                setTextColor(orderColorRearranged.pickedUpColor)
            }
            else->{
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.returnedColor)
                setTextColor(orderColorRearranged.returnedColor)
            }
        }
    }

    /**
     * Color.parseColor throws for a null or malformed string, so each colour used here must be a
     * #RRGGBB or #AARRGGBB value.
     */
    private fun setTextColor(color: String?) {
        txvOrderStatus?.setTextColor(Color.parseColor(color))

    }

    /**
     * The tint is the status colour with an alpha prefix. SRC_ATOP draws it only over the
     * background's own pixels, so the drawable keeps its shape.
     */
    private fun setStatusBgTint(color: String?) {
        val colorPercentOpacity = add10percentOpacityToColor(color)
        val statusBg = txvOrderStatus?.background
        statusBg?.setColorFilter(Color.parseColor(colorPercentOpacity), PorterDuff.Mode.SRC_ATOP)
    }


    private fun setStatusBgDrawable() {
        txvOrderStatus?.background = getDrawable(R.drawable.order_status_bg)
    }

    /**
     * Puts the alpha byte 1A in front of the hex digits after #, so #FF5722 becomes #1AFF5722. The
     * input needs exactly six hex digits for the result to be a valid #AARRGGBB colour.
     */
    private fun add10percentOpacityToColor(color: String?): String {
        val str1 = color?.substringAfter("#")
        return "#1A$str1"
    }


    private fun showHideScheme(scheme: String) {

        if (scheme == "0.0"){
            rllScheme?.viewGone()
        }else{
            rllScheme?.viewVisible()
        }

    }

    private fun setTrackOrReorderText(text: String) {
    }

    override fun showErrorDialog(errorMsg: String?) {
    }
}

/**
 * Maps each configured status to its colour by comparing the lowercased status with the
 * lowercase string resources. When a status appears more than once, the last entry wins.
 * Unmatched statuses are ignored and their fields stay at the OrderColorReArranged defaults.
 * Shared with the order and redeem history lists, which colour their statuses the same way.
 */
fun Context.setOrderColorsModel(orderColorList: List<OrderColor?>):OrderColorReArranged{
    // Starts from a fresh default model on each call, so nothing carries over from earlier calls.
    val orderColorRearranged = OrderColorReArranged()

    if (orderColorList.isNotEmpty()){
        for (i in orderColorList.indices){
            // A null entry or a null status gives a null subject, which matches no branch, so that
            // entry is skipped.
            when(orderColorList[i]?.status?.lowercase(Locale.getDefault())){
                getString(R.string.pending_lowercase)->{
                    orderColorRearranged.pendingColor = orderColorList[i]?.color
                }
                getString(R.string.placed_lowercase)->{
                    orderColorRearranged.placedColor = orderColorList[i]?.color
                }
                getString(R.string.processing_lowercase)->{
                    orderColorRearranged.processingColor = orderColorList[i]?.color
                }
                getString(R.string.ready_for_delivery_lowercase)->{
                    orderColorRearranged.readyForDeliveryColor = orderColorList[i]?.color
                }
                getString(R.string.canceled_lowercase)->{
                    orderColorRearranged.cancelledColor = orderColorList[i]?.color
                }
                getString(R.string.delivering_lowercase)->{
                    orderColorRearranged.deliveringColor = orderColorList[i]?.color
                }
                getString(R.string.delivered_lowercase)->{
                    orderColorRearranged.deliveredColor = orderColorList[i]?.color
                }
                getString(R.string.returned_lowercase)->{
                    orderColorRearranged.returnedColor = orderColorList[i]?.color
                }
                getString(R.string.ready_for_pickup_lowercase)->{
                    orderColorRearranged.readyForPickUpColor = orderColorList[i]?.color
                }
                getString(R.string.picked_up_lowercase)->{
                    orderColorRearranged.pickedUpColor = orderColorList[i]?.color
                }
            }
        }
    }
    return orderColorRearranged
}
