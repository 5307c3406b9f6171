/*
 * Declares the callbacks an offers screen implements, on top of BaseView, so a presenter can push
 * offer lists, banners, cart quantity changes, per-item button states, loading skeletons and
 * errors into it. Methods that take a position use it to address a single item in the displayed
 * list rather than redrawing everything.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.OffersReArragned
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products

interface OffersView : BaseView {

    fun showOffersFromDb(reArrangedList: MutableList<OffersReArragned>?)

    /**
     * totalPages and perPage are nullable, so implementations must handle a page that arrives
     * without paging details; the config and cart responses come alongside so items can be drawn
     * against current cart state.
     */
    fun showOfferProductsInView(offerProducts: MutableList<OffersReArragned>, page: Int,
                                totalPages: Int?, perPage: Int?, configResp: ConfigResponse, cartResp: CartResponse)

    fun showErrorMsgInView(localizedMessage: String?)

    fun showErrorMsgAndReloadApp(errorMsg: String?)

    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)

    fun showOfferBannerInView(bannersList: List<BannerHomeModel>?)

    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)

    fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String)

    fun hideSkeletonLoading()

    fun showSkeletonLoading()

    fun enableDeleteBtn(position: Int)

    fun disableDeleteBtn(position: Int)

    fun hideUpdateViewAndShowAddView(cartResponse: CartResponse?, position: Int)

    fun setPrevQntyOnUpdateError(previousQuantity: Int, position: Int)

    fun enableAddBtn(position: Int)

    fun disableAddBtn(position: Int)

    /**
     * This is the only member with a default empty body, so an implementation may leave it out
     * while every other callback must be provided.
     */
    fun updateCartWithReqdValues(product: Products, quantity: String, previousQuantity: Int, position: Int) {}
}
