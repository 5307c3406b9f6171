/*
 * Serves as the banners-to-config step of the offer-products loading chain: it keeps the fetched
 * banners and asks the splash interactor for configs, and its output type is the input of
 * ConfigToTokenFunction.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.BannerResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.Single
import io.reactivex.functions.Function

internal class BannersToConfigFunction(private val action: GetAllOfferProductsAction,
                                       private val bannersList: MutableList<BannerHomeModel>) : Function<BannerResponse, Single<ConfigResponse>> {

    override fun apply(bannerResponse: BannerResponse): Single<ConfigResponse>? {
        // A null data list adds nothing, so the shared bannersList is left unchanged rather than
        // failing the chain.
        bannerResponse.data?.let { bannersList.addAll(it) }
        return action.presenter.splashInteractor?.getConfigs()
    }

}
