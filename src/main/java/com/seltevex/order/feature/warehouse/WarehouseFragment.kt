/*
 * Shows the warehouses in a vertical RecyclerView and handles the user picking one, which can lead
 * to flushing the cart and reloading the app. onViewCreated wires the adapter and the close
 * button, then asks the presenter to load configs; the presenter answers through the WarehouseView
 * callbacks such as showWarehouseInView, changeWarehouse and enableRllWarehouse. A tap on an item
 * goes to getCartCountFromDb, which compares the tapped title with the stored title and either
 * closes the fragment, warns in a dialog, or schedules a flush and reload. The adapter and this
 * fragment share one warehouseList instance, which is changed in place.
 */
package com.seltevex.order.feature.warehouse

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.WarehouseAdapter
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnCancelClick
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.RegularTextView

class WarehouseFragment : BaseFragment<WarehouseView, WarehousePresenter>(), WarehouseView,
    View.OnClickListener {

    private lateinit var myView : View
    lateinit var warehouseAdapter: WarehouseAdapter
    /**
     * The adapter keeps this same list instance, so it must be cleared and refilled in place,
     * never reassigned, or the adapter would keep showing the old data.
     */
    var warehouseList : MutableList<Warehouse> = ArrayList()
    var warehouseChangeTitle : String? = ""
    var eventLogs = EventLogs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once and returned again on later calls, but onViewCreated
        // still reruns the setup on it each time.
        if(!this::myView.isInitialized) myView = inflater.inflate(R.layout.layout_warehouse, container, false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initListener()
        // Runs after initRecyclerView, so the lateinit warehouseAdapter exists before any
        // presenter callback that uses it.
        getConfigsFromDbOrApi()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.imvCloseWarehouse)?.setOnClickListener(this)
    }

    override fun createPresenter(): WarehousePresenter {
        return WarehousePresenter(context)
    }

    override fun showWarehouseInView(warehouse: List<Warehouse>?) {
        // A null or empty result leaves the list that is already shown unchanged.
        if(warehouse != null && warehouse.isNotEmpty()) {
            warehouseList.clear()
            warehouseList.addAll(warehouse)
            warehouseAdapter.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvWarehouse)?.layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvWarehouse).setHasFixedSize(true)
        warehouseAdapter = WarehouseAdapter(context, warehouseList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    getCartCountFromDb(position)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rcvWarehouse)?.adapter = warehouseAdapter
    }

    private fun getConfigsFromDbOrApi() {
        activity?.let {
            val ctx: Activity = it
            val txvWarehouseTitle: RegularTextView = requireView().findViewById(R.id.txvSelectWarehouse)

            // The presenter gets the title view itself and updates it directly.
            presenter.getConfigsFromDborApi(eventLogs, ctx, txvWarehouseTitle)
        }
    }

    override fun onClick(p0: View?) {
        // Compares by reference with the close icon found in this fragment's view.
        if(p0 == requireView().findViewById<ImageView>(R.id.imvCloseWarehouse)) {
            val activity = activity as? MainActivity
            activity?.closeWarehouseFragment()
        }
    }

    override fun checkCart(cartResponse: CartResponse?) {
        /* Do nothing */
    }

    /**
     * Falls back to a fixed message when error is null; pressing OK reloads the app.
     */
    override fun showErrorMsgAndReloadApp(error: String?) {
        CustomDialog.showMessagePop(context,
            error?:"Something went wrong.", object : DialogListener {
                override fun onOkClicked() {
                    reloadApplication(false)
                }
            })
    }

    /**
     * Marks only the given position as selected. With three items and position 2, items 0 and 1
     * become false and item 2 true. It then stores the id (1 if null) and passes the title to
     * MainActivity.
     */
    override fun changeWarehouse(position: Int) {
        val warehouseTitle = warehouseList[position].title

        //clear the selection of every warehouse
        for(i in warehouseList.indices)
            warehouseList[i].isSelected = false

        warehouseList[position].isSelected = true
        PreferenceUtils.saveWarehouseId(warehouseList[position].id ?: 1, context)
        warehouseAdapter.notifyDataSetChanged()
        warehouseChangeTitle = warehouseTitle

        val activity = activity as? MainActivity

        activity?.setWarehouseTitle(warehouseChangeTitle?:"")
    }

    override fun enableRllWarehouse(position: Int) {
        warehouseAdapter.enableWarehouse(position)
    }

    /**
     * Nothing is shown when context is null. OK disables the row, stores the pending warehouse id
     * (0 if null), flags the cart for flushing and reloads. Cancel re-enables the row.
     */
    private fun showDialog(position: Int) {
        context?.let {
            val dialogText = getString(R.string.warehouse_change_text)

            CustomDialog.showMessagePopAlert(
                it, dialogText,
                object : DialogListener {
                    override fun onOkClicked() {
                        warehouseAdapter.disableWarehouse(position)
                        PreferenceUtils.saveToFlushWarehouseId(context,
                            warehouseList[position].id?:0)
                        PreferenceUtils.saveToFlushCart(context, true)
                        reloadApplication(false)
                    }
                },
                object : OnCancelClick {
                    override fun onCancelCLicked() {
                        warehouseAdapter.enableWarehouse(position)
                    }
                }
            )
        }?.show()
    }

    /**
     * The order of checks matters here. A null count returns at once. compareTo(1) >= 0 means the
     * count is at least 1. Titles are compared ignoring case. For example, with count 3 and stored
     * "Main", tapping "main" only closes the fragment, while tapping "North" shows the warning
     * dialog. With count 0 and a different title, the flush is scheduled without a dialog.
     */
    fun getCartCountFromDb(position: Int) {
        val cartCount = PreferenceUtils.getCartItemCount(context)
        val pervWarehouseTitle = PreferenceUtils.getWarehouseTitleFromPref(context)
        // unknown cart count: nothing to do
        val cartCountComparison = cartCount?.compareTo(1) ?: return
        if(cartCountComparison >= 0) {
            //means cart is not empty
            if (warehouseList?.get(position)?.title?.toLowerCase() != pervWarehouseTitle!!.toLowerCase()) {
                //means show dialog with warning about remove cart items of previous warehouse
                showDialog(position)
            } else {
                val activity = activity as? MainActivity
                activity?.closeWarehouseFragment()
            }
        } else {
            //means cart is empty
            if (warehouseList?.get(position)?.title?.toLowerCase() != pervWarehouseTitle!!.toLowerCase()) {
                PreferenceUtils.saveToFlushWarehouseId(context,
                    warehouseList?.get(position)?.id ?: 0)
                // The flush flag and reload happen only while attached to an activity, but the
                // pending id above is saved either way.
                if (activity != null) {
                    PreferenceUtils.saveToFlushCart(context, true)
                    reloadApplication(false)
                }
            } else {
                val activity = activity as? MainActivity
                activity?.closeWarehouseFragment()
            }
        }
    }
}
