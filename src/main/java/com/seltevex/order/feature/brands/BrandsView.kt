/*
 * Declares the callbacks a brand product screen receives. They cover a page of products shown with
 * the current cart, the cart badge count, showing and hiding skeleton loading, and changes to
 * per-row cart controls that are addressed by list position. It also declares an error path that
 * shows a message and reloads.
 */
package com.seltevex.order.feature.brands

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.Products

interface BrandsView : BaseView {
    fun showBrandProductsInView(
        productResponse: ProductResponse?,
        productList: List<Products>?,
        page: Int,
        cartResp: CartResponse
    )

    fun showCartItemCount(size: Int?)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()

    /**
     * position picks the row in the shown list, and productId identifies which product the
     * returned CartProduct belongs to.
     */
    fun showUpdateBtns(
        addToCartResp: CartProduct,
        productId: Int,
        position: Int,
        cartResponse: CartResponse?
    )

    fun enableDeleteBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)
    /**
     * Takes the quantity to put back on the row at position after an update fails.
     */
    fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int)
    fun showErrorMsgAndReloadApp(errorMsg: String?)
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)
}
