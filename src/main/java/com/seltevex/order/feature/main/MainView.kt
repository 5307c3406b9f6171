/*
 * Declares the callbacks the main screen implements so presenter-side code can drive it. On top of
 * BaseView it adds states for skeleton loading, retry and pull-to-refresh views, the login button,
 * the cart badge, favourites, warehouse layouts and app reloads. In this document the
 * profile-login consumers use it. The error path re-enables the login button and then picks a
 * restart, a refresh prompt or an error-and-reload. The success path collapses the login sheet,
 * hides the retry view and reloads home.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ClosingMessage
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products

interface MainView : BaseView {
    fun showErrorMsgAndReloadApp(localizedMessage: String?)
    fun showPopupBanner(banners: List<BannerHomeModel>)
    fun changeFavIconColorGrey()
    fun changeFavIconColorToFavColor()
    fun updateCartCountBadge(cartProductsCount: Int, calledFrom: String)
    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)
    fun showProductDetailsInView(productResponse: ProductResponseObj?, cartResponse: CartResponse, configResponse: ConfigResponse, relatedProducts: MutableList<Products>)
    fun changeIsFavToFalse()
    fun showRefresh(errorMsg: String?)
    fun hidePullToRefresh()
    /**
     * The login error path passes an empty title here when the error message is exactly "warehouse
     * change".
     */
    fun restartApp(warehouseTitle: String)
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)
    fun showClosginMsgInView(closingMsg: ClosingMessage?)
    fun doCartCall()
    fun updateFavIdForThrProduct(favId: Int?, productId: String)
    fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String)
    fun showSkeletonLoading()
    fun hideSkeletonLoading()
    fun setWarehoouseTitle()
    fun showWarehouseFragment()
    fun reloadHome()
    fun enableLoginBtn()
    fun disableLoginBtn()
    fun hideRetryView()

    /**
     * Shows the retry layout, whose tap reloads configs and products.
     */
    fun showRetryView(msg: String)
    fun collapseLoginBottomSheetAndDoApiCalls()
    fun hideWarehouseInactiveLayout()
    fun showStaticBannerAndTextWhenNoWarehouse()
    fun setUpView()
    fun showWarehouse()

}
