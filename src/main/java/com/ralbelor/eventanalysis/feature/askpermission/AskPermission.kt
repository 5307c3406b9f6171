package com.ralbelor.eventanalysis.feature.askpermission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission request built with Builder. Permissions already granted are answered at once;
 * otherwise a PermissionFragment asks the system and reports the result.
 */
class AskPermission private constructor(
    private val activity: Activity?,
    private val permissions: Array<out String>,
    private val callback: PermissionCallback?,
    private val errorCallback: ErrorCallback?
) : PermissionInterface {

    private fun request(requestCode: Int) {
        // Without a live activity nothing can be asked, which counts as a refusal.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            callback?.onPermissionsDenied(requestCode)
            return
        }
        // An empty permission list passes this check, so a request without permissions is reported
        // as granted at once, without asking.
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            callback?.onPermissionsGranted(requestCode)
            return
        }
        // Reached from API 23 on only: below it every permission is granted at install.
        PermissionFragment.request(activity, permissions, requestCode) { grantResults ->
            onResult(activity, requestCode, grantResults)
        }
    }

    private fun onResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        // An interrupted request comes back with no results, which counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback?.onPermissionsGranted(requestCode)
            return
        }
        // This is asked only after a refusal. Here false means the system will not ask again, and
        // one permission that is still askable is enough for the rationale path.
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            errorCallback?.onShowRationalDialog(this, requestCode)
        } else {
            errorCallback?.onShowSettings(this, requestCode)
        }
        callback?.onPermissionsDenied(requestCode)
    }

    /**
     * Each setter replaces the earlier value. Every call to request builds a new AskPermission, so
     * one Builder can make several requests with the same settings.
     */
    class Builder(private val activity: Activity?) {
        private var permissions: Array<out String> = emptyArray()
        private var callback: PermissionCallback? = null
        private var errorCallback: ErrorCallback? = null

        /**
         * Without this call the list stays empty and request reports a grant.
         */
        fun setPermissions(vararg permissions: String): Builder = apply { this.permissions = permissions }

        fun setCallback(callback: PermissionCallback): Builder = apply { this.callback = callback }

        fun setErrorCallback(errorCallback: ErrorCallback): Builder = apply { this.errorCallback = errorCallback }

        /**
         * The request code comes back unchanged in every callback.
         */
        fun request(requestCode: Int) {
            AskPermission(activity, permissions, callback, errorCallback).request(requestCode)
        }
    }
}
