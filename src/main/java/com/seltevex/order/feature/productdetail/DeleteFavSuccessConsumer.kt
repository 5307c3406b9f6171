/*
 * When a favourite is removed, this marks the product as not favourite, greys the icon and
 * re-enables the favourite buttons. It shows a toast if the presenter has a context; the returned
 * string is not used.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.R

import io.reactivex.functions.Consumer

class DeleteFavSuccessConsumer(private val parent: DeleteFavViewAction,
                               private val view: ProductDetailView): Consumer<String> {

    override fun accept(t: String) {
        view.changeIsFavToFalse()
        view.changeFavIconColorGrey()
        view.enableFavBtns()
        parent.presenter.context?.getString(R.string.removed_from_fav_successfully)
                ?.apply { view.showToast(this) }

    }
}
