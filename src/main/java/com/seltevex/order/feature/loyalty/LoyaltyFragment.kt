/*
 * Shows a loyalty dialog built from loyalty_dialog_layout that closes only through its btnGotIt
 * button. onCreateDialog builds an AlertDialog with a transparent window background and a dimmed
 * screen behind it. It blocks cancelling by the back key or by an outside tap. It then finds the
 * button and attaches a listener that dismisses the dialog.
 */
package com.seltevex.order.feature.loyalty

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import com.seltevex.order.R

class LoyaltyFragment : DialogFragment() {


    private var loyaltyActivity: Activity? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var mainView: View? = null
    private var originalDialog: AlertDialog? = null
    private var btnGotIt: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        alertDialogBuilder = AlertDialog.Builder(activity)
        mainView = View.inflate(activity, R.layout.loyalty_dialog_layout, null)
        alertDialogBuilder?.setView(mainView!!)
        originalDialog = alertDialogBuilder?.create()
        originalDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)


        // Dims the screen behind the dialog at 0.7 on the 0-to-1 scale.
        originalDialog?.window!!.setDimAmount(0.7f)
        originalDialog?.setCancelable(false)
        originalDialog?.setCanceledOnTouchOutside(false)
        originalDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the release of Back is consumed, and the press falls through, but
                    // setCancelable(false) already keeps it from cancelling.
                    if (event?.action == KeyEvent.ACTION_UP) {

                        originalDialog?.setCanceledOnTouchOutside(false)
                        return true
                    }
                }
                return false
            }
        })
        // Both calls need mainView, which was inflated above, so they run after the builder setup.
        findViews(mainView!!)
        initListener()


        return originalDialog as AlertDialog
    }

    private fun findViews(mainView: View) {
        btnGotIt = mainView.findViewById(R.id.btnGotIt)
    }

    private fun initListener() {
        btnGotIt?.setOnClickListener {
            // dialog is the fragment's own dialog, the one returned from onCreateDialog, so
            // dismissing it closes the fragment.
            dialog?.dismiss()
        }
    }

}
