/*
 * Declares the callbacks a see-all product list presenter uses to drive its screen. They cover the
 * first and paged product loads, cart quantity and count updates, per-row button state, skeleton
 * and bottom loaders, and error recovery. UpdateCartAction calls the success callbacks, and
 * UpdateCartErrorConsumer calls the error ones.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products

interface SeeAllView : BaseView{
    /**
     * The first page also gets the CartResponse, presumably so rows can show quantities already in
     * the cart. Later pages through showMoreAppCatProductsInView get products and config only.
     */
    fun showAppCatProductsInView(appCatProducts: AppCategoryResponse?, productList: List<Products>?, totalPages: Int, cartResponse: CartResponse, configResponse: ConfigResponse)
    fun showMoreAppCatProductsInView(appCatProducts: AppCategoryResponse?, productList: List<Products>?, totalPages: Int, configResponse: ConfigResponse)
    fun updateCartProductQuantityForMultiSku(addToCartResp: CartProduct)
    fun showCartItemCount(productCount: Int?)
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)
    fun hideBottomLoading()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun disableBtn(position: Int)
    fun enableBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    fun enableDeleteBtn(position: Int)
    fun hideUpdateViewAndShowAddView(addToCartResp: CartResponse?, position: Int)
    /**
     * UpdateCartErrorConsumer calls this for a message containing "400" and for the "warehouse
     * change" message.
     */
    fun showErrorMsgAndReloadApp(localizedMessage:String?)
    /**
     * Called from UpdateCartErrorConsumer's fallback branch, with the quantity and row position
     * stored in UpdateCartAction, to roll the row back.
     */
    fun setPreviousQuantityOnError(previousQuantity: Int, position: Int)


}
