/*
 * Declares the callbacks a sub-category screen implements to receive category data, paged product
 * lists, cart state, product details, favourite state, button state and loading indicators. It
 * extends BaseView, so implementers also meet that base contract. Because it is an interface, the
 * order of calls is set entirely by the caller.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CategoryById
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products

interface SubCategoryView : BaseView {

    fun populateCategoriesFromDb(categoryResponse: CategoryResponse, categoryId: Int)
    fun showCartItemCount(productCount: Int?)
    /**
     * Receives one page of products. totalPages, perPage and cartResponse are nullable, so
     * implementers must handle their absence. config is non-null.
     */
    fun populateProductsInView(
        productList: List<Products>,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        cartResponse: CartResponse?,
        config: ConfigResponse
    )

    fun showErrorMsgAndReloadApp(errorMessage: String?)

    fun showProductDetailsInView(
        productData: ProductResponseObj,
        cartResponse: CartResponse,
        config: ConfigResponse,
        relatedProduct: List<Products>
    )

    /**
     * canAddProdQntyIdUpdateBtnsViews is passed through as an Int alongside productId. Both the
     * single CartProduct and the full CartResponse are supplied.
     */
    fun showUpdateBtns(
        cartResponse: CartProduct,
        productId: Int,
        canAddProdQntyIdUpdateBtnsViews: Int,
        cartResp: CartResponse
    )

    fun hideUpdateViewAndShowAddView(
        cartResponse: CartResponse, productPosition: Int
    )

    /**
     * These four calls and showPreviousQuantity address an item only by its Int pos, so caller and
     * implementer must use the same positions.
     */
    fun disableBtn(pos: Int)
    fun enableBtn(pos: Int)
    fun disableDeleteBtn(pos: Int)
    fun enableDeleteBtn(pos: Int)
    fun showPreviousQuantity(pos: Int, prevQnty: Int)
    fun populateCategoryDetailsInView(category: CategoryById?)
    fun changeFavIconColorToFavColor()
    fun changeFavIconColorGrey()
    /**
     * favId is nullable, so a missing id must be accepted.
     */
    fun updateFavIdOfThatProduct(favId: Int?)
    fun goBackOnError(msg: String)
    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct)
    fun hideSkeletonLoading()
    fun showSkeletonLoading()
    fun changeIsFavToFalse()
    fun hideSwipeRefresh()
}
