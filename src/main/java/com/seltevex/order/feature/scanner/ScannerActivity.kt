/*
 * Opens the camera as a QR scanner and returns the decoded text to the caller as the
 * "scannedPromoCode" extra with RESULT_OK. onCreate asks for the CAMERA permission if it is
 * missing and adds a ZXingScannerView to the frame. onResume attaches this activity as result
 * handler and starts the camera, and onPause stops it. When the user is sent to a rationale dialog
 * or the app settings, toCheckPermission is set, so the next onResume checks the grant again
 * before starting the camera and asks once more if it is still denied. A null scan result shows an
 * error banner for two seconds, then resumes the preview.
 */
package com.seltevex.order.feature.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView
import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler

class ScannerActivity : AppCompatActivity(), ResultHandler {
    private var mScannerView: ZXingScannerView? = null
    var permissionDialog: AlertDialog? = null
    /**
     * Set just before the user leaves for a permission prompt or settings, and cleared by the next
     * onResume.
     */
    var toCheckPermission = false
    private val MY_PERMISSIONS_REQUEST = 99
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        initToolbar()
        checkPermission()
        // The scanner view is created whether or not the permission has been granted yet.
        initScanner()
    }

    override fun onResume() {
        super.onResume()
        // After a prompt, the camera starts only if the grant is now present; otherwise the
        // permission flow runs again.
        if (toCheckPermission) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                mScannerView?.setResultHandler(this)
                mScannerView?.startCamera()
            } else {
                checkPermission()
            }
            toCheckPermission = false
        } else {
            mScannerView?.setResultHandler(this)
            mScannerView?.startCamera()
        }

    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the activity leaves the foreground; onResume starts it
        // again.
        mScannerView?.stopCamera()
    }

    override fun handleResult(rawResult: Result?) {
        if (rawResult != null) {
            // The decoded text is returned only after the user confirms the success popup.
            CustomDialog.showMessagePop(this, "Voucher QR scan successful.", object: DialogListener {
                override fun onOkClicked() {
                    val returnIntent = Intent()
                    returnIntent.putExtra("scannedPromoCode", rawResult.text)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            })
        } else {
            // Shows the error banner and resumes scanning after a delay instead of finishing.
            showQRError()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Treats the toolbar up arrow like the back button, which leaves without a result.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        title = getString(R.string.voucher_qr)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initScanner() {
        mScannerView = ZXingScannerView(this)
        findViewById<FrameLayout>(R.id.frmScanner).addView(mScannerView)
    }

    private fun checkPermission() {

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Rationale is true when the user has denied the permission before without choosing
            // not to be asked again, so an explanation dialog comes first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                )
            ) {
                val builder =
                    AlertDialog.Builder(this, R.style.DialogTheme).setTitle(getString(R.string.text_camera_permission))
                        .setMessage(getString(R.string.text_camera_message)).setPositiveButton(
                            "OK"
                        ) { dialog, which ->
                            toCheckPermission = true
                            // toCheckPermission is set before the request so that the onResume
                            // after the system dialog checks the result.
                            ActivityCompat.requestPermissions(
                                this@ScannerActivity, arrayOf<String>(Manifest.permission.CAMERA),
                                MY_PERMISSIONS_REQUEST
                            )
                        }.create()

                // The explanation dialog cannot be dismissed, so the user has to go through the
                // request.
                builder.setCancelable(false)
                builder.show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.CAMERA),
                    MY_PERMISSIONS_REQUEST
                )
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST -> {

                // An empty grantResults means the request was interrupted, and it is handled as a
                // denial.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Creates a new scanner view and adds it to the frame; mScannerView then
                        // refers to the newest instance.
                        initScanner()
                    }
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        // Still allowed to ask, so the system dialog is shown again right away.
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.CAMERA),
                            MY_PERMISSIONS_REQUEST
                        )
                    } else {
                        // No rationale after a denial means the system will not prompt again, so
                        // only the app settings screen can grant the permission.
                        permissionDialog = CustomDialog.showMessagePopAlert(this, getString(R.string.text_camera_message), object: DialogListener {
                            override fun onOkClicked() {
                                toCheckPermission = true
                                permissionDialog?.show()
                                val intent =
                                    Intent().apply { action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
                                // The "package" URI scheme makes the settings screen open this
                                // app's own details page.
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivity(intent)
                            }
                        })
                        permissionDialog?.show()
                    }
                }
                return
            }

            else -> {
                // Ignore all other requests.
            }
        }

    }

    private fun showQRError() {
        findViewById<RelativeLayout>(R.id.rllError).visibility = View.VISIBLE
        // The error banner stays visible for 2000 ms before scanning resumes.
        Handler().postDelayed({
            // Passes this activity as handler again so the next decode reaches handleResult.
            mScannerView?.resumeCameraPreview(this)
            findViewById<RelativeLayout>(R.id.rllError).visibility = View.GONE
        }, 2000)
    }
}
