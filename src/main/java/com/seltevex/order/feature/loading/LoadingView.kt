/*
 * Declares the actions LoadingActivity implements: start the warehouse request, move on to the
 * main screen, reload the app, or report errors.
 */
package com.seltevex.order.feature.loading

import com.seltevex.order.feature.shared.base.BaseView

interface LoadingView : BaseView {

    fun getWarehouse()
    fun goToMainAndShowWarehouseInactiveMsg()
    fun goToMainActivity()
    fun restartApp(warehouseTitle: String)
    fun showErrorMsgAndReloadApp(msg: String?)
    fun showErrorNetworkPopup()
    fun setWarehoouseTitleAndGoToMain(toShowContactLessDelivery: Boolean?)

}
