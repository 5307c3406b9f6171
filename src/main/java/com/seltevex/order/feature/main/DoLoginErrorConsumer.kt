/*
 * On login failure, re-enables the login button and shows the presenter-formatted message in a
 * dialog, passing empty text when there is no message.
 */
package com.seltevex.order.feature.main

import io.reactivex.functions.Consumer

class DoLoginErrorConsumer(private val action: DoLoginAction, private val view: MainView) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        view.enableLoginBtn()
        view.showErrorDialog(action.presenter.showErrorMsgs(e?.localizedMessage
                ?: ""))
    }
}
