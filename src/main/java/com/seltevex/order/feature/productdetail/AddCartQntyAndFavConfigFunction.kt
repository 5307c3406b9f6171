/*
 * Stores the loaded ConfigResponse in the action's shared configResponse box, where the final
 * consumer reads it for the view update. It then requests an access token from the main
 * interactor.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.Single
import io.reactivex.functions.Function

internal class
AddCartQntyAndFavConfigFunction(
    private val outer: AddCartQntyAndFavAction,
    private val view: ProductDetailView
) : Function<ConfigResponse, Single<String>?> {
    override fun apply(it: ConfigResponse): Single<String>? {
        outer.configResponse.element = it
        // Yields null when mainInteractor has been cleared by detachView.
        return this.outer.presenter.mainInteractor?.getToken(
            view.appDatabase,
            this.outer.presenter.context, outer.eventLogs, outer.activity, outer.txvView, "Product Detail"
        )
    }
}
