/*
 * Step of the product-detail load chain that stores the config response on the parent action and
 * then requests an access token, so the next step receives the token string.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

class CartAndDetailConfigMapper(private val parent: CartAndProductDetailAction,
                                private val view: ProductDetailView): Function<ConfigResponse, Single<String>> {

    override fun apply(t: ConfigResponse): Single<String>? {
        parent.configResponse.element = t
        // Returns null when mainInteractor is null.
        return parent.presenter.mainInteractor?.getToken(view.appDatabase, parent.presenter.context, parent.eventLogs,parent.activity, parent.txvView, "Product Detail")
    }
}
