/*
 * Last step of the startup fetch: it saves the product response to the database and emits it, so
 * FetchProductsSuccessConsumer runs only after the write.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.Single
import io.reactivex.functions.Function

class FetchSaveProductsFunction(private val action: FetchAllViewAction, private val view: MainView) :
        Function<ProductResponse, Single<ProductResponse>?> {
    override  fun apply(productResp: ProductResponse): Single<ProductResponse>? {

        return action.presenter.productsInteractor?.saveProductResponseToDb(productResp,
                view.appDatabase).getSubscription()
    }
}
