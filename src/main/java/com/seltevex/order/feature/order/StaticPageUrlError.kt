/*
 * Falls back to presenter.getConfigFromApi with the same page title when reading the config from
 * the database fails; the error itself is dropped.
 */
package com.seltevex.order.feature.order

import io.reactivex.functions.Consumer

class StaticPageUrlError(private val action: StaticPageUrlAction) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        action.presenter.getConfigFromApi(action.text)
    }
}
