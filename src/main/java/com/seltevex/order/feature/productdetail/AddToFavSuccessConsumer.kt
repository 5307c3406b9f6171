/*
 * When a product is added to favourites, this stores the returned favourite id against the
 * action's product and colours the icon. It then re-enables the favourite buttons and shows a
 * confirmation toast.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.AddToFavoriteResponse

import io.reactivex.functions.Consumer

class AddToFavSuccessConsumer(private val parent: AddToFavViewAction,
                              private val view: ProductDetailView): Consumer<AddToFavoriteResponse> {

    override fun accept(t: AddToFavoriteResponse) {
        view.updateFavIdForThrProduct(t.id, parent.productId)
        view.changeFavIconColorToFavColor()
        view.enableFavBtns()
        // Because of the safe calls, the toast is skipped when the presenter has no context.
        parent.presenter.context?.getString(R.string.added_to_fav_successfully)
                ?.apply { view.showToast(this) }

    }
}
