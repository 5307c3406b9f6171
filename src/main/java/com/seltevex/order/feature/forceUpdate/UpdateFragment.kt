/*
 * Shows a modal update prompt built from an AlertDialog inside the splash screen. onCreate reads
 * the type, version and cart arguments first, because onCreateDialog then inflates the layout,
 * binds the views in findViews and attaches listeners in eventHandling, and findViews needs those
 * values. Skip hands the stored cart response back to the splash activity. Update sets the
 * UpdateResult flag and opens this app's store listing.
 */
package com.seltevex.order.feature.forceUpdate

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.splash.SplashActivity
import com.seltevex.order.utils.util.UpdateResult

class UpdateFragment : DialogFragment() {

    private var splashActivity: Activity? = null
    /**
     * Compared with the exact string "Force Update" in findViews; any other value, including null,
     * leaves the skip button visible.
     */
    private var type: String? = null
    private var version: String? = null
    private var cartResponse: CartResponse? = null

    /**
     * Both flags are false and are applied to the built dialog, so a touch outside or the
     * platform's back-key cancel does not close it.
     */
    private val CANCELABLE = false
    private val CANCELED_ON_TOUCH_OUTSIDE = false

    private var mainView: View? = null
    private var originalDialog: android.app.AlertDialog? = null
    private var alertDialogBuilder: android.app.AlertDialog.Builder? = null

    private var txtVersion: TextView? = null
    private var btnSkip: TextView? = null
    private var btnUpdate: Button? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        alertDialogBuilder = android.app.AlertDialog.Builder(activity)
        // API 21 and above use update_dialog_layout on a transparent window background; older
        // versions use the kitkat layout with no window background.
        if (Build.VERSION.SDK_INT >= 21) {

            mainView = View.inflate(activity, R.layout.update_dialog_layout, null)
            alertDialogBuilder!!.setView(mainView)
            originalDialog = alertDialogBuilder!!.create()

            originalDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        } else {

            mainView = View.inflate(activity, R.layout.update_kitkat_dialog_layout, null)

            alertDialogBuilder!!.setView(mainView)
            originalDialog = alertDialogBuilder!!.create()
            originalDialog!!.window!!.setBackgroundDrawable(null)
        }

        originalDialog!!.window!!.setDimAmount(0.7f)
        originalDialog!!.setCancelable(CANCELABLE)
        originalDialog!!.setCanceledOnTouchOutside(CANCELED_ON_TOUCH_OUTSIDE)

        // Consume the back key so the dialog cannot be dismissed with it
        originalDialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event?.action == KeyEvent.ACTION_UP) {
                    originalDialog?.setCanceledOnTouchOutside(false)
                    return@OnKeyListener true
                }
            }

            false
        })

        // Views must be bound before eventHandling, which reaches the buttons through safe calls;
        // in the other order no listener would be attached.
        findViews(mainView!!)
        eventHandling()

        return originalDialog!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a SplashActivity, or this cast throws ClassCastException.
        splashActivity = activity as SplashActivity
        // The !! throws if the fragment was shown without an arguments Bundle.
        type = arguments!!.getString("type")
        version = arguments!!.getString("version")
        cartResponse = arguments?.getParcelable("cartResponse")
    }

    private fun findViews(mainView: View) {
        txtVersion = mainView.findViewById(R.id.txtVersion) as TextView?
        btnSkip = mainView.findViewById(R.id.btnSkip) as TextView?
        btnUpdate = mainView.findViewById(R.id.btnUpdate) as Button?

        txtVersion?.text = "V-$version"

        // With type "Force Update" the skip button is gone, so update is the only way out of the
        // dialog.
        if (type == "Force Update") {
            btnSkip?.visibility = View.GONE
        } else {
            btnSkip?.visibility = View.VISIBLE
        }

    }

    private fun eventHandling() {

        btnSkip?.setOnClickListener {
            dialog?.dismiss()
            val splashActivity = activity as SplashActivity
            splashActivity.goToMainAfterUpdate(cartResponse);
        }

        btnUpdate?.setOnClickListener {
            UpdateResult.getInstance().setData(true)
            dialog?.dismiss()
            val appPackageName = activity.packageName

            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }

        }

    }
}
