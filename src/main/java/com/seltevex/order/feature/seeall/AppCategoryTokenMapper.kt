/*
 * Turns the fetched token into a bearer value in a shared holder, then replaces the stream with a
 * read of the cart from the local database.
 */
package com.seltevex.order.feature.seeall

import com.seltevex.order.feature.shared.model.response.CartResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AppCategoryTokenMapper(private val action: AppCategoryAction,
                                      private val bearerToken: Ref.ObjectRef<String>,
                                      private val view: SeeAllView)
    : Function<String, Single<CartResponse>?> {
    override fun apply(token: String): Single<CartResponse>? {
        // Example: "abc" becomes "Bearer abc", while an empty token stays empty so no bare prefix
        // is stored.
        bearerToken.element = if (token != "") "Bearer $token" else token
        return action.presenter.orderInteractor?.getCartFromDb(view.appDatabase)
    }
}
