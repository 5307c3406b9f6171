package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products

/**
 * View callbacks used by the favourites presenter and its actions; positions index rows of the
 * favourites list.
 */
interface FavouriteView : BaseView {
    fun showSkeletonLoading()
    fun hideSkeletonLoading()

    /**
     * First page of favourites; totalPages and perPage are null when the response has no
     * pagination block.
     */
    fun showFavoriteListInView(favItemsList: List<AddToFavoriteResponse>?, totalPages: Int?, perPage: Int?, cartResp: CartResponse, configResp: ConfigResponse)
    /**
     * Pages after the first. totalPages and perPage follow the same null rule as the first page.
     */
    fun showMoreFavoriteListInView(favListWithQuantity: List<AddToFavoriteResponse>?, totalPages: Int?, perPage: Int?, cartResp: CartResponse, configResp: ConfigResponse)
    fun showErrorMsgInView(errorMsg: String?)
    fun showErrorMsgAndReloadApp(errorMsg: String?)
    fun enableAddBtn(position: Int)
    /**
     * Keyed by row position, so a pending add blocks only that row's button.
     */
    fun disableAddBtn(position: Int)
    fun enableDeleteBtn(position: Int)
    fun disableDeleteBtn(position: Int)
    /**
     * cartResponse may be null here, unlike in the list callbacks.
     */
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)
    /**
     * previousQuantity is passed along so the row can be reset through
     * showPreviousQntyIfUpdateError if the update fails.
     */
    fun updateCartWithReqdValues(product: Products, quantity: String, previousQuantity: Int, position: Int)

    /**
     * Restores the quantity shown before a failed update, so the row matches the cart again.
     */
    fun showPreviousQntyIfUpdateError(previousQuantity: Int, position: Int)
    /**
     * Also takes a nullable cart, so callers can switch the row back without a cart response.
     */
    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)
    fun removeItemFromFav(position: Int)
    fun showSuccessToastAfterDelay()
    fun changeFavIconColorToFavColor()
    fun changeFavIconColorGrey()
}
