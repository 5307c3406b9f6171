/*
 * Chooses which config URL to pass to the view by comparing the action's text with localized
 * titles.
 */
package com.seltevex.order.feature.order

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.ConfigResponse

import io.reactivex.functions.Consumer

class ConfigUrlConsumer(
    private val action: ConfigFromApiAction,
    private val view: OrderView
) : Consumer<ConfigResponse> {

    override fun accept(response: ConfigResponse) {
        // For example, text equal to the privacy_policy string passes privacyPolicy; text that
        // matches none of the three, or a null context, does nothing.
        when (action.text) {
            action.presenter.context?.getString(R.string.about_us) -> {
                view.useUrl(response.aboutUs, action.text)
            }
            action.presenter.context?.getString(R.string.privacy_policy) -> {
                view.useUrl(response.privacyPolicy, action.text)
            }
            action.presenter.context?.getString(R.string.terms_of_service) -> {
                view.useUrl(response.termsAndCondition, action.text)
            }
        }
    }
}
