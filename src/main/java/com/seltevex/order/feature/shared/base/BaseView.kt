/*
 * Contract each screen driven by BasePresenter must implement: loading indicators, toasts, popups,
 * error dialogs and full-screen error views, app reload and data clearing, and keyboard control.
 */
package com.seltevex.order.feature.shared.base

import android.content.Context
import android.view.View
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.utils.enums.ErrorEnum
import com.hannesdorfmann.mosby3.mvp.MvpView

interface BaseView : MvpView, DatabaseView {

    fun showLoading(message: String)
    fun showLoading(messageInt: Int)
    fun hideLoading()

    fun showToast(msg: String)
    fun showToast(msg: Int)

    fun showMessagePop(msg: String?)
    fun showMessagePop(msgInt: Int)
    /**
     * The listener's onOkClicked is how BasePresenter learns the popup was dismissed.
     */
    fun showMessagePop(msg: String?, dialogListener: DialogListener)

    fun showErrorMessage(msg: String?, title: String?)
    fun showErrorDialog(errorMsg: String?)

    /**
     * BasePresenter passes a null message and an okAction that hides the error view itself.
     */
    fun showErrorView(errorEnum: ErrorEnum, message: String? = null, okAction: (() -> Unit))
    fun hideErrorView()

    fun showMessageDialog(string: String, okAction: (() -> Unit))
    fun reloadApplication(toHideLoading: Boolean)
    fun clearApplicationData(context: Context)
    fun clearApplicationData()
    fun clearAllDataAndRelaodApp()

    fun showKeyboard(view: View?)
    fun hideKeyboard(view: View?)

}
