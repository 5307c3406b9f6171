/*
 * Shows a modal confirmation before a product redemption, as an AlertDialog built around an
 * inflated custom layout. onCreate reads the points text and product id from the fragment
 * arguments. onCreateDialog then inflates the view, creates the dialog, binds the views and
 * attaches click handlers, so the description is formatted with points that have already been
 * read. Yes dismisses the dialog and asks the hosting RedeemActivity to redeem; No and the close
 * icon only dismiss it.
 */
package com.seltevex.order.feature.confirmRedeem

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.seltevex.order.R
import com.seltevex.order.feature.redeem.RedeemActivity

class ConfirmRedeemFragment : DialogFragment(){

    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var originalDialog: AlertDialog? = null
    private lateinit var mainView: View

    private var txvConfirmRedeemDesc: TextView? = null
    private var btnYes: Button? = null
    private var btnNo: Button? = null
    private var imvCloseRedeemDialog: ImageView? = null

    /**
     * Both values are filled from the arguments in onCreate, which runs before onCreateDialog.
     */
    var redeemPoints: String? = null
    var productId: Int? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        alertDialogBuilder = AlertDialog.Builder(activity as Context).apply {
            mainView =
                View.inflate(activity as Context, R.layout.redeem_confirmation_dialog, null)
            setView(mainView)
        }

        // The builder was assigned just above, so the non-null assertion holds here; the dialog is
        // also made uncancellable by back presses and by touches outside it.
        originalDialog = alertDialogBuilder?.create().apply {
            this!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
            this.window!!.setDimAmount(0.7f)
            this.setCancelable(false)
            this.setCanceledOnTouchOutside(false)
            // Consume the back key so the dialog is not dismissed by it
            this.setOnKeyListener { di, i, e ->
                if (i == KeyEvent.KEYCODE_BACK && e != null) {
                    // Only the key release is reported as handled; the press event returns false
                    // and is passed on.
                    if (e.action == KeyEvent.ACTION_UP) {
                        originalDialog?.setCanceledOnTouchOutside(false)
                        return@setOnKeyListener true
                    } else {
                        return@setOnKeyListener false
                    }
                }
                return@setOnKeyListener false
            }
        }

        // This must come after the dialog is created, because mainView is only assigned inside the
        // builder block.
        findViews(mainView)
        eventHandling()

        return originalDialog!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redeemPoints = arguments?.getString("redeemPoints")
        // getInt yields 0 when the key is missing, so productId stays null only when there are no
        // arguments at all.
        productId = arguments?.getInt("redeemProductId")
    }

    private fun findViews(mainView: View) {
        btnNo = mainView.findViewById(R.id.btnNoRedeem)
        btnYes = mainView.findViewById(R.id.btnYesRedeem)
        txvConfirmRedeemDesc = mainView.findViewById(R.id.txvConfirmRedeemDesc)
        imvCloseRedeemDialog = mainView.findViewById(R.id.imvCloseRedeemDialog)

        txvConfirmRedeemDesc?.text = context?.getString(R.string.confirm_redeem_desc, redeemPoints)
    }

    private fun eventHandling() {
        btnYes?.setOnClickListener {
            // The host must be a RedeemActivity or the cast throws; a null productId falls back to
            // 1.
            dialog?.dismiss()
            (activity as RedeemActivity).doRedeemProduct(productId = productId ?: 1)
        }

        btnNo?.setOnClickListener {
            dialog?.dismiss()
        }

        imvCloseRedeemDialog?.setOnClickListener {
            dialog?.dismiss()
        }

    }

}
