package com.seltevex.order.feature.privacypolicy

import com.seltevex.order.feature.shared.base.BasePresenter

/**
 * Presenter with no behaviour of its own beyond BasePresenter.
 */
class PrivacyPolicyPresenter : BasePresenter<PrivacyPolicyiew>()
