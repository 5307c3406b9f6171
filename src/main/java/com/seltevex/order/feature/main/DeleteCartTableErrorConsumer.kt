/*
 * Shows a generic toast when deleting the cart data fails.
 */
package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

class DeleteCartTableErrorConsumer(private val view: MainView): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.showToast("Something went wrong.")
    }
}
