/*
 * After the cart data is deleted, restarts the app with the warehouse title held by the action;
 * the emitted Boolean is ignored.
 */
package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

class DeleteCartTableSuccessConsumer(private val action: DeleteCartTableAction, private val view: MainView) : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        view.restartApp(action.warehouseTitle)
    }
}
