/*
 * Builds the list of warehouses for the view and refreshes the cart when the user switches
 * warehouse. Configs are read from the local database first, and the API is the fallback; in both
 * cases the list goes through setSelectedWarehouse so the stored warehouse id decides which entry
 * is flagged. A switch fetches a token, then the cart for the new warehouse, and maps each kind of
 * error to a different view reaction. Interactors exist only between attachView and detachView,
 * and every call runs only while a view is attached.
 */
package com.seltevex.order.feature.warehouse

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.Warehouse
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class WarehousePresenter(var context:Context?):BasePresenter<WarehouseView>(){

    private var mainInteractor: MainInteractor?= null
    private var splashInteractor: SplashInteractor?= null
    private var orderInteractor: OrderInteractor?= null

    /**
     * Interactors are created fresh on each attach, so the null-safe chains below do nothing until
     * a view has attached.
     */
    override fun attachView(view: WarehouseView) {
        mainInteractor= MainInteractor()
        splashInteractor= SplashInteractor()
        orderInteractor= OrderInteractor()
        super.attachView(view)
    }

    /**
     * Clearing these makes any later chain that starts from mainInteractor or splashInteractor
     * stop at the null instead of calling a released interactor.
     */
    override fun detachView() {
        mainInteractor= null
        splashInteractor= null
        super.detachView()
    }

    /**
     * position is the index of the tapped warehouse row; it is passed back so the view can
     * re-enable or switch to that row.
     */
    fun flushCart(
        warehouseId:Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvSelectWarehouse: View,
        position: Int
    ){
        ifViewAttached(object :ViewAction<WarehouseView>{
            override fun run(view: WarehouseView) {
                // When offline, no request is made and only the no-network toast is shown.
                if(GlobalUtils.isNetworkAvailable(context)) {
                    mainInteractor
                            ?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvSelectWarehouse, "Cart")
                            ?.flatMap { token->
                                val headers=if (token != "") "Bearer $token" else token
                                orderInteractor
                                        ?.getCart(headers, warehouseId, context, true)
                            }
                            ?.getSubscription()
                            ?.subscribe({ response ->
                                view.enableRllWarehouse(position)
                            },{
                                // Errors are told apart only by their message text, checked in
                                // this order, so a message that contains "400" is handled by the
                                // second branch before the "warehouse change" check is reached.
                                when {
                                    it.localizedMessage == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
                                    (it.localizedMessage ?: "").contains("400") -> {
                                        // The stored cart number is cleared before the app
                                        // reloads.
                                        PreferenceUtils.saveCartNumberToPreference(context,"")
                                        val msg=it.localizedMessage ?: context?.getString(R.string.city_currently_closed,PreferenceUtils.getWarehouseTitleFromPref(context))
                                        // Only the text before the first "400" is shown, e.g.
                                        // "City closed 400" becomes "City closed ".
                                        view.showErrorMsgAndReloadApp(msg?.substringBefore("400"))
                                    }
                                    // This branch clears the cart number and then moves the
                                    // selection to the chosen row.
                                    it.localizedMessage == "warehouse change" -> {
                                        PreferenceUtils.saveCartNumberToPreference(context,"")
                                        view.enableRllWarehouse(position)
                                        view.changeWarehouse(position)
                                    }
                                    else -> {
                                        view.enableRllWarehouse(position)
                                        view.showToast(showErrorMsgs(it.localizedMessage ?: ""))
                                    }
                                }
                            })
                } else {
                    context?.getString(R.string.error_no_network)?.let { view.showToast(it) }
                }
            }
        })
    }

    fun getCartFromDb(){
        // Reads the cart from the local database and hands it to the view; any failure shows a
        // generic toast.
        ifViewAttached(object :ViewAction<WarehouseView>{
            override fun run(view: WarehouseView) {
                orderInteractor
                        ?.getCartFromDb(view.getAppDatabase())
                        ?.getSubscription()
                        ?.subscribe({ response ->
                            view.checkCart(response)
                        },{
                            view.showToast("Something went wrong.")
                        })
            }
        })
    }

    fun getConfigsFromDborApi(eventLogs: EventLogs, activity: Activity, txvSelectWarehouse: View){
        ifViewAttached(object :ViewAction<WarehouseView>{
            override fun run(view: WarehouseView) {
                // A database error, such as no stored configs, falls through to the API request; a
                // success whose warehouse list is null passes null to the view.
                getConfigsFromDb(view.getAppDatabase())
                        .getSubscription()
                        ?.subscribe({ response ->
                            view.showWarehouseInView(response.warehouse?.let { setSelectedWarehouse(it) })
                        },{
                            getConfigsFromApi(eventLogs, activity, txvSelectWarehouse)
                        })
            }
        })
    }

    internal fun getConfigsFromApi(eventLogs:EventLogs,activity:Activity,txvSelectWarehouse:View){
        ifViewAttached(object :ViewAction<WarehouseView>{
            override fun run(view: WarehouseView) {
                if (GlobalUtils.isNetworkAvailable(context)) {
                    // The screen event is logged before the configs request is sent.
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Configs", activity, txvSelectWarehouse, "Dashboard")
                    // Configs are saved to the database inside flatMap, so the value the
                    // subscriber receives is whatever the save step emits.
                    splashInteractor?.getConfigs()
                            ?.flatMap { configResponse ->
                        splashInteractor
                                ?.saveConfigResponseToDb(configResponse, view.getAppDatabase())
                                ?.getSubscription()
                    }
                            ?.getSubscription()
                            ?.subscribe({ configResponse->
                                view.showWarehouseInView(configResponse.warehouse?.let { setSelectedWarehouse(it) })
                            },{
                                view.showToast(showErrorMsgs(it.localizedMessage ?: ""))
                            })
                } else {
                    context?.getString(R.string.error_no_network)?.let { view.showToast(it) }
                }
            }
        })
    }

    /**
     * Only the list is copied; the Warehouse objects are shared, so the isSelected flags set here
     * also change the caller's items.
     */
    internal fun setSelectedWarehouse(warehouseList:List<Warehouse>):List<Warehouse>{
        val warehouse=ArrayList<Warehouse>()
        warehouse.addAll(warehouseList)
        val oldWarehouseId=PreferenceUtils.getWarehouseIdFromPref(context)
        // A stored id of 0 means none is saved yet, so the first warehouse is selected and saved,
        // with 1 used if its id is null.
        if(oldWarehouseId==0){
            if(warehouse.isNotEmpty()){
                PreferenceUtils.saveWarehouseId(warehouse[0].id ?:1,context)
                PreferenceUtils.saveWarehouseTitle(warehouse[0].title?:"",context)
                warehouse[0].isSelected=true
                for (warehouseIdx in 1 until warehouse.size) {
                    warehouse[warehouseIdx].isSelected= false
                }
            }
        } else {
            // Otherwise each entry whose id equals the stored id is flagged. For example, a stored
            // id of 5 with ids [3,5,7] gives [false,true,false]. If nothing matches, every entry
            // is unflagged and the preferences stay unchanged.
            for (warehouseIdx in warehouse.indices) {
                if(warehouse[warehouseIdx].id!=null && oldWarehouseId==warehouse[warehouseIdx].id){
                    warehouse[warehouseIdx].isSelected= true
                    PreferenceUtils.saveWarehouseId(warehouse[warehouseIdx].id ?:1,context)
                    PreferenceUtils.saveWarehouseTitle(warehouse[warehouseIdx].title?:"",context)
                } else {
                    warehouse[warehouseIdx].isSelected=false
                }
            }
        }
        return warehouse
    }
}
