/*
 * First step of the delete chain: turns the fetched token into the shared bearer value, then
 * deletes the product with it.
 */
package com.seltevex.order.feature.search

import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class DeleteCartTokenFunction(private val action: DeleteCartViewAction, private val bearerToken: Ref.ObjectRef<String>) : Function<String, Single<String>>{
    override fun apply(token: String): Single<String>? {
        // An empty token stays empty; otherwise "abc" becomes "Bearer abc", which the fetch step
        // later reads.
        bearerToken.element = if (token == "") "" else "Bearer $token"
        action.presenter.postEventEkLogs(action.eventLog,action.activity,action.txvView,"Delete Cart Product","Search")
        return action.presenter.cartInteractor?.deleteCartProduct(bearerToken.element, action.cartProdId,action.presenter.context)
    }
}
