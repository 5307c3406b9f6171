/*
 * Final consumer of the server chain: it merges the current cart into the favourites, gives the
 * list, paging data, cart and config to the view, then hides the loading skeleton.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class AllFavouriteSuccessConsumer(private val action: AllFavouriteAction,
                                  private val cartProduct: MutableList<CartProduct>,
                                  private val view: FavouriteView, private val cartResp: Ref.ObjectRef<CartResponse>,
                                  private val configResp: Ref.ObjectRef<ConfigResponse>) : Consumer<FavouriteResponse> {
    override fun accept(response: FavouriteResponse) {
        // The product list comes from presenter.addCartQntyToFavIfPresentInCart, using the cart
        // products collected by AllFavouriteCartStep.
        val listOfFavProduct = AllFavouriteSuccessConsumer(action, cartProduct, view, cartResp, configResp).postFavoriteToServer(response)
        // Either paging value is null when meta or pagination is absent, and it is passed to the
        // view as null.
        val totalPage : Int? = response.meta?.pagination?.totalPages
        val perPage : Int? = response.meta?.pagination?.perPage
        // cartResp and configResp hold the values written by earlier steps, or else the empty
        // defaults created in AllFavouriteAction.run.
        view.showFavoriteListInView(listOfFavProduct, totalPage, perPage, cartResp.element, configResp.element)
        view.hideSkeletonLoading()
    }

    private fun postFavoriteToServer(signUpResponse: FavouriteResponse): List<AddToFavoriteResponse>? {
        return action.presenter.addCartQntyToFavIfPresentInCart(cartProduct, signUpResponse)
    }
}
