/*
 * Turns the fetched token into the bearer value, logs a screen event and returns the delete
 * request. The next step discards that request's result.
 */
package com.seltevex.order.feature.subcategory

import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeleteCartProductTokenFunction(val outer: SubCategoryPresenterDeleteCartProduct,
                                                val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<String>> {

    override fun apply(token: String): Single<String>? {
        // An empty token stays empty and does not become "Bearer ". DeleteCartProductCartFunction reads this same box.
        bearerToken.element = if (token=="") "" else "Bearer $token"
        // The event is logged before the request is built, so it is recorded even when the delete
        // later fails.
        outer.eventLogs.screenEvent(outer.eventLogs.getCreateEvent(outer.activity),"Delete Cart Product",outer.activity,outer.txvView,"Sub Category")
        return outer.presenter.cartInteractor?.deleteCartProduct(bearerToken.element,outer.cartProdId,outer.presenter.context)
    }
}
