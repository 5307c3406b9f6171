/*
 * Callback receiving an AppCategory that may be null, so implementers must handle null.
 */
package com.seltevex.order.feature.shared.listener

import com.seltevex.order.feature.shared.model.response.AppCategory

interface OnSeeAllClicked {
    fun onSeeAllClick(appCategory: AppCategory?)
}
