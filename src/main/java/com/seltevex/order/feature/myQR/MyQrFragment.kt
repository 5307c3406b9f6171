/*
 * Shows a QR code image in a dialog built from layout_qr_generate, over a transparent background
 * dimmed to 70%. onCreateDialog inflates the layout, finds the views and wires the close image.
 * Only when the host is ProfileActivity does it ask that activity to fetch a QR token. setQR draws
 * a token response into the image, so it only has an effect after onCreateDialog has found the
 * views; before that imvQrCode is null and the bitmap is dropped.
 */
package com.seltevex.order.feature.myQR

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.seltevex.order.R
import com.seltevex.order.feature.profile.ProfileActivity
import com.seltevex.order.feature.shared.model.response.QRTokenResponse
import com.seltevex.order.utils.util.QRUtil
import com.google.zxing.WriterException

class MyQrFragment : DialogFragment(), View.OnClickListener {


    /**
     * All view and dialog references are nullable because they are filled in onCreateDialog, not
     * when the fragment is constructed.
     */
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var imvClosePopupBg: ImageView? = null
    private var imvQrCode: ImageView? = null
    private var mainView: View? = null
    private var originalDialog: AlertDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        alertDialogBuilder = AlertDialog.Builder(activity)
        mainView = View.inflate(activity, R.layout.layout_qr_generate, null)
        alertDialogBuilder?.setView(mainView!!)
        originalDialog = alertDialogBuilder?.create()
        originalDialog?.also {
            it.window?.setBackgroundDrawableResource(android.R.color.transparent)
            it.window!!.setDimAmount(0.7f)

            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)

            // Back key release is consumed so the dialog stays open
            it.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    // After a back release, touches outside the dialog also stop cancelling it, so
                    // in this class the close image is then the way to dismiss it.
                    originalDialog?.setCanceledOnTouchOutside(false)
                    return@OnKeyListener true
                }
                false
            })
        }

        findViews(mainView!!)
        initListener()
        getQRCode()
        return originalDialog as AlertDialog
    }

    private fun getQRCode() {
        val mActivity = activity
        // With any other host no fetch happens, and the image stays as the layout defines it until
        // setQR is called.
        if (mActivity is ProfileActivity) {
            mActivity.getQRCode()
        }
    }

    private fun findViews(mainView: View) {
        imvQrCode = mainView.findViewById(R.id.imvQrCode)
        imvClosePopupBg = mainView.findViewById(R.id.imvClosePopupBg)
    }

    private fun initListener() {
        imvClosePopupBg?.setOnClickListener(this)
    }

    /**
     * A null response or token becomes an empty string for QRUtil; an encoding failure only logs
     * and leaves the previous image in place.
     */
    fun setQR(qrTokenList: QRTokenResponse?) {
        try {
            val bitmap = QRUtil.encodeAsBitmap(context, qrTokenList?.qrToken ?: "")
            imvQrCode?.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        } // throws com.google.zxing.WriterException

    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against the close image; clicks on any other view
        // fall through with no action.
        when(v) {
            imvClosePopupBg -> {
                dialog?.dismiss()
            }
        }
    }
}
