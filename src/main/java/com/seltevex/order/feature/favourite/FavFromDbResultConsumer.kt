/*
 * Final consumer of the database chain, working like AllFavouriteSuccessConsumer: it merges cart
 * quantities into the stored favourites, passes the list, paging data, cart and config to the
 * view, then hides the skeleton.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class FavFromDbResultConsumer(
    private val action: FavFromDbAction,
    private val cartProduct: MutableList<CartProduct>,
    private val view: FavouriteView,
    private val cartResp: Ref.ObjectRef<CartResponse>,
    private val configResp: Ref.ObjectRef<ConfigResponse>
) : Consumer<FavouriteResponse> {
    override fun accept(response: FavouriteResponse) {
        // The merge uses the cart products collected by FavFromDbCartStep.
        val listOfFavProduct: List<AddToFavoriteResponse>? =
            FavFromDbResultConsumer(action, cartProduct, view, cartResp, configResp).postFavoriteToServer(response)

        // These values are null when the stored response has no meta or pagination.
        val totalPage: Int? = response.meta?.pagination?.totalPages
        val perPage: Int? = response.meta?.pagination?.perPage
        // The holders carry the values stored by the config and cart steps, or the defaults
        // created in FavFromDbAction.run.
        view.showFavoriteListInView(listOfFavProduct, totalPage, perPage, cartResp.element, configResp.element)
        view.hideSkeletonLoading()
    }

    private fun postFavoriteToServer(signUpResponse: FavouriteResponse): List<AddToFavoriteResponse>? {
        return action.presenter.addCartQntyToFavIfPresentInCart(cartProduct, signUpResponse)
    }
}
