/*
 * Contract the product detail screen implements for presenter actions and consumers: showing
 * product, cart and related-product data, toggling loading skeletons and the add and favourite
 * buttons, and running error-and-reload flows.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.Products

interface ProductDetailView:BaseView{
    fun showProductDetailsInView(body: Products,cartProducts: CartResponse, configFromDb: ConfigResponse)
    fun showUpdateBtns(updateCartResp: CartProduct, productId: Int, cartProductId: Int, cartResponse: CartResponse?)
    fun showRelatedProductsSkeletonLoading()
    fun showRelatedProductsInView(it: ProductResponse?)
    /**
     * Receives later pages of related products, while showRelatedProductsInView receives the first
     * result.
     */
    fun showMoreRelatedProducts(it: ProductResponse?)
    fun updateCartProductQuantityForMultiSku(updateCartResp: CartProduct?)
    fun hideSkeletonLoading()
    /**
     * From cart update errors this gets the text before "400", or the raw message.
     */
    fun showErrorMsgAndReloadApp(message: String?)
    fun enableAddBtn()
    fun disableAddBtn()
    fun closeBottomSheet(msg: String?)
    fun changeIsFavToFalse()
    fun enableFavBtns()
    fun changeFavIconColorGrey()
    fun changeFavIconColorToFavColor()
    fun updateFavIdForThrProduct(favId: Int?, productId: String)
    fun hideRelatedProductSkeletonLoading()
    fun collapseProductDetail()
    fun showSkeletonLoading()
}
