/*
 * This is the final step of the more-products chain. It merges cart state into the fetched
 * category items and passes the page number and the stored config to the view.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.AppCategoryResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class GetMoreProductsSuccessConsumer(val action: GetMoreProductsAction, val cartProduct: MutableList<CartProduct>, val view: SeeAllView, val configResponse: ObjectRef<ConfigResponse>): Consumer<AppCategoryResponse> {

    override fun accept(response: AppCategoryResponse?) {
        // A null response or item list becomes an empty mutable list, which the presenter checks
        // against the cart products collected earlier.
        var list = action.presenter.checkCartProductAndQuantity(response?.data.orEmpty().toMutableList(), cartProduct)
        view.showMoreAppCatProductsInView(response, list, action.page, configResponse.element)
    }
}
