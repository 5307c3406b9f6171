package com.seltevex.order.feature.privacypolicy

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.PageData

/**
 * View contract of the static pages.
 */
interface PrivacyPolicyiew : BaseView {
    fun showStaticPage(pageData: PageData?)
}
