/*
 * Shows the popup banners from a response only when its banner list is non-null and non-empty.
 * Otherwise nothing happens.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.feature.shared.model.response.BannerResponse
import io.reactivex.functions.Consumer

internal class PopupBannersSuccessConsumer(private val view:MainView) : Consumer<BannerResponse> {
    override fun accept(bannerResponse: BannerResponse) {
        val banners = bannerResponse.data
        if (banners != null && banners.isNotEmpty()) {
            view.showPopupBanner(banners)
        }
    }
}
