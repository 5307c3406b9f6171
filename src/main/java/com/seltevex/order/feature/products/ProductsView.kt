package com.seltevex.order.feature.products

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products

/**
 * Screen contract for the products of one sub-category tab (DynamicFragment), with in-row cart
 * editing. Position arguments refer to adapter rows.
 */
interface ProductsView : BaseView {
    /**
     * totalPages and perPage are null when the response has no pagination. page is the page just
     * loaded, starting at 1.
     */
    fun populateProductsInView(
        response: List<Products>?,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        cartResp: CartResponse,
        configResponse: ConfigResponse
    )
    /**
     * Called when there is no network and when a product load fails.
     */
    fun hideSwipeRefresh()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun disableAddBtn(position: Int)
    fun enableAddBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    fun enableDeleteBtn(position: Int)

    /**
     * Shows the quantity of the added or updated cart line at position, with the current cart.
     */
    fun updateBtns(addToCartResponse: CartProduct?, position: Int, cartResponse: CartResponse)
    /**
     * cartResponse is the server's cart, fetched again after the delete.
     */
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)

    /**
     * Called once the line is confirmed to be in the stored cart, to send the update.
     */
    fun doCartUpdateApiCall(
        warehouseId: Int,
        cartProductId: Int,
        quantity: String,
        note: String,
        position: Int,
        previousQuantity: Int
    )

    /**
     * Restores the quantity shown at position after a failed cart update.
     */
    fun setPrevQnty(position: Int, previousQuantity: Int)
    /**
     * Used for 400 and warehouse-change errors, after the cart number has been cleared.
     */
    fun showErrorMsgAndReloadApp(errorMsg: String?)
}
