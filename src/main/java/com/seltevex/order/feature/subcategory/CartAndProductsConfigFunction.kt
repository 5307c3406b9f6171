/*
 * Chain step that keeps the fetched site configs in a shared reference for later steps, then
 * continues with a token request logged under "Sub Category".
 */
package com.seltevex.order.feature.subcategory

import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class CartAndProductsConfigFunction(val outer: CartAndProductsAction,val configResponse: Ref.ObjectRef<Any>,val view: SubCategoryView) : Function<ConfigResponse, Single<String>> {

    override fun apply(it: ConfigResponse): Single<String>? {
        // Stored before the token call, so the configs are kept even if the token request fails.
        configResponse.element =it
        return outer.presenter.mainInteractor?.getToken(view.appDatabase,outer.presenter.context,outer.eventLogs,outer.activity,outer.txvView,"Sub Category")
    }
}
