/*
 * View contract that receives a page URL together with the label that requested it.
 */
package com.seltevex.order.feature.more

import com.seltevex.order.feature.shared.base.BaseView

interface MoreView : BaseView {
    fun useUrl(url: String?, text: String)
}
