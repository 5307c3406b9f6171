/*
 * Loads one static page by slug, and only while a view is attached. A loading indicator stays up
 * until the request ends either way. On success the page data goes to the view, on failure an
 * error dialog is shown, and the subscription is kept in compositeDisposable.
 */
package com.seltevex.order.feature.privacypolicy

import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.repository.StaticPageRepository
import com.seltevex.order.utils.extensions.getSubscription

/**
 * Presenter of the static pages (privacy policy, terms, about us): loads one page by its slug.
 */
class PrivacyPolicyPresenter : BasePresenter<PrivacyPolicyiew>() {

    fun getStaticPage(slug: String) {
        ifViewAttached { view ->
            view.showLoading("Loading...")
            StaticPageRepository().getStaticPageResponse(slug)
                .getSubscription()
                .subscribe({
                    view.hideLoading()
                    view.showStaticPage(it.data)
                }, {
                    view.hideLoading()
                    // A null exception message becomes an empty string before it is turned into
                    // error text.
                    view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                })
                .let { compositeDisposable?.add(it) }
        }
    }
}
