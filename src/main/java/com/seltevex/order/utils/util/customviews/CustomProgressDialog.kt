package com.seltevex.order.utils.util.customviews

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.seltevex.order.R

/**
 * Each instance holds at most one dialog; showProgress dismisses a dialog that is still showing
 * before replacing the reference.
 */
class CustomProgressDialog {
    private var mDialog: Dialog? = null
    var customProgress: CustomProgressDialog? = null

    /**
     * Caches the instance on this object, not globally, so separate objects return separate
     * instances.
     */
    fun getInstance(): CustomProgressDialog {
        if (customProgress == null) {
            customProgress = CustomProgressDialog()
        }
        return customProgress as CustomProgressDialog

    }

    fun showProgress(
        context: Context?,
        message: String,
        cancelable: Boolean
    ) {
        mDialog?.dismiss()
        mDialog = context?.let {
            Dialog(it)
        }
        // no title for the dialog
        mDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog?.setContentView(R.layout.layout_progress_dialog)

        // The cast yields null if context was null, because mDialog is then null.
        val progressText = mDialog?.findViewById<View>(R.id.progress_text) as? TextView ?: return
        progressText.text = "" + message
        progressText.visibility = View.VISIBLE

        mDialog?.setCancelable(cancelable)
        mDialog?.setCanceledOnTouchOutside(cancelable)
        mDialog?.show()
    }

    fun hideProgress() {
        if (mDialog != null) {
            mDialog?.dismiss()
            mDialog = null
        }
    }
}
