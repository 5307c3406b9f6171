/*
 * Accepts any emitted value and ignores it, leaving the view unchanged.
 */
package com.seltevex.order.feature.offers

import io.reactivex.functions.Consumer

internal class OffersFromDbSuccess(private val view: OffersView) :
        Consumer<Any> {
    override fun accept(t: Any) {

    }

}
