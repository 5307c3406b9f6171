package com.seltevex.order.feature.privacypolicy

import com.seltevex.order.feature.shared.base.BaseView

/**
 * View contract with no methods beyond BaseView.
 */
interface PrivacyPolicyiew : BaseView
