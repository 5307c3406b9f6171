/*
 * Fetches one page of a category's details and subcategories when the network is available,
 * logging a screen event first; otherwise it sends the view back with a no-network message.
 * Results go to consumers that sort the subcategories or go back on error. The subscription is
 * kept in the presenter's composite disposable.
 */
package com.seltevex.order.feature.subcategory

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class CategoriesByIdAction(val presenter: SubCategoryPresenter, val eventLogs: EventLogs, val activity: Activity, val txvView: View,
                           val accessToken: String, val warehouseId: Int, val categoryId: Int, val page: Int, val perPage: Int) : MvpBasePresenter.ViewAction<SubCategoryView> {
    override fun run(view: SubCategoryView) {
        // The network check comes first, so offline runs log no event and make no request.
        if (GlobalUtils.isNetworkAvailable(presenter.context)) {
            eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Sub Category",
                    activity, txvView, "Sub Category")
            // page and perPage are passed through as given, and the subscription is skipped when
            // there is no category interactor.
            presenter.categoryInteractor?.getCategoriesById(accessToken, warehouseId, categoryId, false, "", page, perPage).getSubscription()?.subscribe(CategoryByIdSuccessConsumer(view),
                    CategoryByIdErrorConsumer(this, view))?.let { presenter.compositeDisposable?.add(it) }
        } else {
            view.goBackOnError(presenter.context.getString(R.string.error_no_network))
        }
    }
}
