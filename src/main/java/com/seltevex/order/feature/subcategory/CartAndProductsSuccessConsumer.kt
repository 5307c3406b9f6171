/*
 * Gives the loaded product page to the view after the presenter merges it with the cart products
 * collected earlier in the chain.
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.Products
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class CartAndProductsSuccessConsumer(private val action: CartAndProductsAction, private val view: SubCategoryView, private val cartProduct: MutableList<CartProduct>, private val cartResp: Ref.ObjectRef<Any>, private val configResponse: Ref.ObjectRef<Any>) : Consumer<BaseArrayResponse<Products>?> {
    override fun accept(response: BaseArrayResponse<Products>?) {
        view.hideSkeletonLoading()
        // A null response or null data becomes an empty mutable list before the presenter checks
        // each product against the cart contents.
        val products = action.presenter.checkCartProductAndQuantity(response?.data.orEmpty().toMutableList(), cartProduct)
        // Pagination values reach the view as null when meta or pagination is missing, and the
        // casts depend on the holders still having the types the action gave them.
        view.populateProductsInView(products, action.page, response?.meta?.pagination?.totalPages,
                response?.meta?.pagination?.perPage, cartResp.element as CartResponse?, configResponse.element as ConfigResponse)
    }

}
