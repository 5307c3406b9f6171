/*
 * Shows the tracking screen for one order. It reads the order id, number and status from the
 * launching intent and asks the presenter to load the order; the presenter then calls back into
 * showOrderDetailInView and the skeleton and error methods. Each amount falls back to 0.0 when
 * missing, is passed through formatNumber and placed in a currency-prefixed string, and the row
 * for a zero amount is hidden. The status history reaches the RecyclerView through statusLogList,
 * the list the adapter was built with, which is refilled in place and then notified. The retry
 * button repeats the intent read and the fetch.
 */
package com.seltevex.order.feature.ordertrack

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.OrderTrackAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.StatusLog
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils.formatNumber
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_order_track.*

class OrderTrackActivity : BaseActivity<OrderTrackView, OrderTrackPresenter>(), OrderTrackView,
    View.OnClickListener {

    // Assigned in initRecyclerView, so that must run before showStatusLog reaches its multi-entry
    // branch, or this lateinit access throws.
    lateinit var orderTrackAdapter: OrderTrackAdapter
    // Overwritten with configResponse.currency at the start of every showOrderDetailInView call,
    // before any amount text is built.
    var currency: String? = "NRs"
    // This is the same instance the adapter is constructed with, so showStatusLog refills it with
    // clear and addAll rather than assigning a new list.
    var statusLogList: MutableList<StatusLog> = mutableListOf()
    // Replaced by the intent extra in getOrderIdFromIntent before initRecyclerView hands it to the
    // adapter, so the adapter gets the intent value, which is null when the extra is absent.
    var orderStatus: String? = "Pending"
    var eventLogs: EventLogs = EventLogs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_track)
        // Replaces the default instance before getOrderIdFromIntent passes eventLogs to the
        // presenter.
        eventLogs = EventLogs.getInstance()
        getOrderIdFromIntent()
        initListener()
        initRecyclerView()
    }

    override fun createPresenter(): OrderTrackPresenter {
        return OrderTrackPresenter(this)
    }

    override fun showOrderDetailInView(
        orderDetail: OrderByIdResponse?,
        configResponse: ConfigResponse
    ) {
        currency = configResponse.currency
        orderStatus = orderDetail?.status
        txvOrderInTransit?.text = orderStatus.toString()
        // A null orderDetail turns every amount into 0.0, so all the zero-checked rows are judged
        // on formatNumber(0.0).
        val discount = orderDetail?.discount ?: 0.0
        val discountValue = formatNumber(discount)
        val orderAmountValue = orderDetail?.orderAmount ?: 0.0
        val orderAmount = formatNumber(orderAmountValue)
        val subTotalValue = orderDetail?.subTotal ?: 0.0
        val subTotal = formatNumber(subTotalValue)
        val deliveryChargeValue = orderDetail?.deliveryCharge ?: 0.0
        val deliveryChargeAmount = formatNumber(deliveryChargeValue)
        val totalValue = orderDetail?.total ?: 0.0
        val total = formatNumber(totalValue)
        txvSelectedPayentMethod?.text = orderDetail?.paymentMethod?.title
        val couponDiscountValue = orderDetail?.couponDiscount ?: 0.0
        val couponDiscountAmount = formatNumber(couponDiscountValue)
        // Fixed at 0.0, so the delivery discount row's visibility depends only on how formatNumber
        // renders zero.
        val deliveryDiscountValue = 0.0
        val deliveryDiscountAmount = formatNumber(deliveryDiscountValue)
        val scheme = orderDetail?.scheme
        val vat = orderDetail?.totalTax ?: 0.0
        val vatAmount = formatNumber(vat)
        val serviceCharge = orderDetail?.serviceCharge ?: 0.0
        val serviceChargeAmount = formatNumber(serviceCharge)
        // The icon is only loaded when present; otherwise imvPaymentMethod keeps its current
        // image.
        if (orderDetail?.paymentMethod?.icon != null) {
            Picasso.get().load(orderDetail?.paymentMethod?.icon).into(imvPaymentMethod)
        }

        txvItemTotalPrice?.text = getString(R.string.nrs_amount, currency, orderAmount)
        txvDeliveryChargePrice?.text = getString(R.string.nrs_amount, currency, deliveryChargeAmount)
        txvGrandPrice?.text = getString(R.string.nrs_amount, currency, total)
        // Deductions use the minus-format string, while charges and totals use the plain one.
        txvOfferDiscountPrice?.text = getString(R.string.nrs_amount_minus, currency, couponDiscountAmount)
        txvDeliveryDiscountPrice?.text = getString(R.string.nrs_amount_minus, currency, deliveryDiscountAmount)
        txvDiscountPrice?.text = getString(R.string.nrs_amount_minus, currency, discountValue)
        txvSchemeValue?.text = getString(R.string.nrs_amount_minus, currency, formatNumber(scheme ?: 0.0))
        txvVatAmount?.text = getString(R.string.nrs_amount, currency, vatAmount)
        txvServiceChargeAmount?.text = getString(R.string.nrs_amount, currency, serviceChargeAmount)

        // These checks compare the formatted text, not the numbers, so the result depends on
        // formatNumber's output.
        showHidePaymentDetails(discountValue, rllDiscount)
        showHidePaymentDetails(couponDiscountAmount, rllOfferDiscount)
        showHidePaymentDetails(vatAmount, rllVat)
        showHidePaymentDetails(deliveryDiscountAmount, rllDeliveryDiscount)
        showHidePaymentDetails(serviceChargeAmount, rllServiceCharge)

        showStatusLog(orderDetail)
        // A Double of exactly zero becomes "0.0", which hides the scheme row; a null scheme
        // becomes "null" and leaves the row visible.
        showHideScheme(scheme.toString())
    }

    private fun showStatusLog(orderDetail: OrderByIdResponse?) {
        // A null or empty log leaves the list and the cancel/return panel exactly as they were.
        if (!orderDetail?.statusLog.isNullOrEmpty()) {
            // A single entry is shown as a title in the cancel/return panel instead of in the
            // list.
            if (orderDetail?.statusLog?.size == 1) {
                rcvOrderStatusTrack?.viewGone()
                rllCancelOrReturn?.viewVisible()
                val status = orderDetail.statusLog?.get(0)
                status?.status
                txvOrderCancelOrReturn?.text = status?.title

            } else {
                rcvOrderStatusTrack?.viewVisible()
                rllCancelOrReturn?.viewGone()
                // The list is cleared before adding, so a reload replaces the entries instead of
                // appending duplicates.
                statusLogList.clear()
                orderDetail?.statusLog?.let { statusLogList.addAll(it) }
                orderTrackAdapter.notifyDataSetChanged()
            }
        }

    }

    private fun initRecyclerView() {
        // With reverseLayout set to true, the first log entry is drawn at the bottom and the last
        // one at the top.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        rcvOrderStatusTrack.layoutManager = layoutManager
        orderTrackAdapter = OrderTrackAdapter(this, statusLogList, orderStatus)
        rcvOrderStatusTrack?.adapter = orderTrackAdapter
    }

    private fun getOrderIdFromIntent() {
        // A missing extra gives 0, and a null intent gives null, which the id line below also
        // turns into 0.
        val orderId = intent?.getIntExtra("orderId", 0)
        val orderNumber = intent?.getStringExtra("orderNumber")
        orderStatus = intent?.getStringExtra("orderStatus")
        txvOrderNameTitle?.text = getString(R.string.order_number, orderNumber)
        txvOrderInTransit?.text = orderStatus.toString()
        val id = orderId ?: 0
        // The scroll view is handed over so the presenter can work on the content area during the
        // load.
        presenter.getOrderById(id, eventLogs, this, srvOrderTrack)
    }

    private fun initListener() {
        imvBack?.setOnClickListener(this)
        btnRetry?.setOnClickListener(this)
    }

    override fun showSkeletonLoading() {
        srvOrderTrack?.viewGone()
        rllTrack?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        srvOrderTrack?.viewVisible()
        rllTrack?.viewGone()
    }

    override fun showErrorLayout(error: String) {
        frlRetry?.viewVisible()
        txvErrorMsg?.text = error

    }

    override fun hideErrorLayout() {
        frlRetry?.viewGone()
    }

    override fun showErrorDialog(errorMsg: String?) {
    }

    override fun onClick(p0: View?) {
        when (p0) {
            imvBack -> onBackPressed()
            // A retry re-reads the intent, resets the title and status text, and fetches the order
            // again.
            btnRetry -> getOrderIdFromIntent()
        }
    }

    private fun showHidePaymentDetails(amount: String?, view: View) {
        // For example, with discountValue "0" the row is hidden, while any other text, even
        // another rendering of zero, shows it.
        if (amount == null || amount == "0") {
            view.viewGone()
        } else {
            view.viewVisible()
        }
    }

    private fun showHideScheme(scheme: String) {
        // Only the exact text "0.0" hides the row; "-0.0" or "null" keep it shown.
        if (scheme == "0.0") {
            rllScheme?.viewGone()
        } else {
            rllScheme?.viewVisible()
        }
    }


}
