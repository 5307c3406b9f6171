/*
 * Shows favourites from the app database only, with no network call: configs, then the stored
 * cart, then the stored favourites, with the results given to FavFromDbResultConsumer. The steps
 * share the Ref holders and the product list created here. The config step must therefore run
 * before the cart step, and both must run before the consumer reads the holders.
 */
package com.seltevex.order.feature.favourite

import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class FavFromDbAction(val presenter: FavouritePresenter): MvpBasePresenter.ViewAction<FavouriteView> {
    override fun run(view: FavouriteView) {
        // The skeleton is shown here before the logged-in check, not depending on a flag.
        view.showSkeletonLoading()
        // Holders shared by the chained steps and the result consumer
        val cartResp = Ref.ObjectRef<CartResponse>()
        cartResp.element = CartResponse()
        val configResp = Ref.ObjectRef<ConfigResponse>()
        configResp.element = ConfigResponse()
        // FavFromDbCartStep fills this list and FavFromDbResultConsumer reads it.
        val cartProduct = mutableListOf<CartProduct>()
        if (PreferenceUtils.getLoggedInStatus(presenter.context) == true) {
            presenter.getConfigsFromDb(view.getAppDatabase())
                ?.flatMap(FavFromDbConfigStep(this,configResp,view))
                ?.flatMap(FavFromDbCartStep(this,cartResp,cartProduct,view))
                .getSubscription()?.
                subscribe(FavFromDbResultConsumer(this,cartProduct,view,cartResp,configResp),
                    FavFromDbErrorConsumer(this,view))
        }
    }
}
