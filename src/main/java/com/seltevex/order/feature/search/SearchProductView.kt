/*
 * Declares the callbacks a search screen implements so that presentation code can drive loading
 * indicators, product lists, per-item add and delete buttons, cart counts and favourite icons
 * without depending on the screen itself. UpdateCartFromSearchAction uses three of them after a
 * cart update: the quantity callback on success, and re-enabling the add button plus restoring the
 * previous quantity on failure.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products

/**
 * View callbacks used by the search presenter
 */
interface SearchProductView : BaseView {
    fun showLinearProgressLoading()
    fun hideLinearProgressLoading()
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun hideSwipeRefresh()
    /**
     * The product list and both paging values are nullable, so implementations must cope with a
     * response that lacks them.
     */
    fun populateSearchProductsInView(searchProducts: List<Products>?, cartResponse: CartResponse, configResponse: ConfigResponse, totalPages: Int?, perPage: Int?)
    /**
     * Takes the same arguments as the initial population, for appending a further page of results.
     */
    fun populateMoreSearchProductsInView(searchListWithQuantity: List<Products>?, cartResp: CartResponse, configResponse: ConfigResponse, totalPages: Int?, perPage: Int?)
    fun showProductDetailsInView(productResponseWithIsFavAdded: ProductResponseObj, cartRespWithSelectedUnitAnty: CartResponse, relatedProducts: List<Products>)
    fun enableDeleteBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    fun enableAddBtn(position: Int)
    fun disableAddBtn(position: Int)
    /**
     * The position passed here is the same index given to the enable and disable button calls.
     */
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)
    fun showCartItemCount(size: Int?)
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)
    /**
     * Called only after every chained update step has succeeded, with whatever CartProduct those
     * steps stored.
     */
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)
    /**
     * Called when any update step fails, so the item at position can show previousQuantity again.
     */
    fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int)
    fun showErrorMsgAndReloadApp(errorMsg: String?)
    fun changeFavIconColorToFavColor()
    fun changeFavIconColorGrey()
    fun updateCartWithReqdValues(product: Products, quantity: String, previousQuantity: Int, position: Int)
    fun updateFavIdForThrProduct(favId: Int?, productId: String)
    fun changeIsFavToFalse()
}
