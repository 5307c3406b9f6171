/*
 * Callbacks the promo screen provides, so PromoPresenter can show results.
 */
package com.seltevex.order.feature.promonotification

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.NotificationReArranged

interface PromoView : BaseView {
    fun populatePromoNotificationsInView(promoList: List<NotificationReArranged>)
    /**
     * catLevel arrives as "1", "2" or "3".
     */
    fun openCategoryPage(
        catLevel: String,
        categoryId: Int,
        categoryTitle: String
    )
}
