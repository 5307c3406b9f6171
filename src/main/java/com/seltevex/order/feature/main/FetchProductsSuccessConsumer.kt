/*
 * Ends the startup fetch: the saved product response is ignored and the view starts the cart call.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ProductResponse
import io.reactivex.functions.Consumer

class FetchProductsSuccessConsumer (private val view: MainView): Consumer<ProductResponse> {

    override  fun accept(productResponse: ProductResponse) {
        view.doCartCall()
    }
}
