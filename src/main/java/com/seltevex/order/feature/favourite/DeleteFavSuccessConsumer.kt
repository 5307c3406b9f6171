/*
 * When an un-favourite succeeds, it removes the row at the action's position and schedules the
 * success toast. The emitted string is not used.
 */
package com.seltevex.order.feature.favourite

import io.reactivex.functions.Consumer

class DeleteFavSuccessConsumer(val outer: DeleteFavViewAction, val view: FavouriteView) : Consumer<String> {

    override fun accept(it: String?) {
        view.removeItemFromFav(outer.position)
        view.showSuccessToastAfterDelay()
    }
}
