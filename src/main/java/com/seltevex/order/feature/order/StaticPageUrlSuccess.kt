/*
 * Picks the config URL that matches the requested page title and hands it, with the title, to the
 * view.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import io.reactivex.functions.Consumer

class StaticPageUrlSuccess(
    private val action: StaticPageUrlAction,
    private val view: OrderView
) : Consumer<ConfigResponse> {

    override fun accept(config: ConfigResponse) {
        // Titles are compared with localized string resources, so text must equal one of them
        // exactly; with a null context or no match, no URL is used.
        if (action.text == action.presenter.context?.getString(R.string.about_us))
            view.useUrl(config.aboutUs, action.text)
        else if (action.text == action.presenter.context?.getString(R.string.privacy_policy))
            view.useUrl(config.privacyPolicy, action.text)
        else if (action.text == action.presenter.context?.getString(R.string.terms_of_service))
            view.useUrl(config.termsAndCondition, action.text)
    }
}
