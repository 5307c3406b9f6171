/*
 * Declares the callbacks a warehouse screen implements to show a warehouse list, switch or enable
 * a warehouse by position, report errors and receive cart data.
 */
package com.seltevex.order.feature.warehouse

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.Warehouse

interface WarehouseView : BaseView {

    fun showWarehouseInView(warehouse: List<Warehouse>?)
    fun changeWarehouse(position: Int)
    fun enableRllWarehouse(position: Int)
    fun showErrorMsgAndReloadApp(error: String?)
    fun checkCart(cartResponse: CartResponse?)
}
