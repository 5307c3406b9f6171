package com.ralbelor.eventanalysis.feature.askpermission

/**
 * Told after a refusal, before PermissionCallback.onPermissionsDenied: onShowRationalDialog when
 * the system would still ask again (an explanation may help), onShowSettings when it no longer
 * asks and only the app settings can grant the permissions.
 */
interface ErrorCallback {
    /**
     * AskPermission always passes itself here, never null.
     */
    fun onShowRationalDialog(permissionInterface: PermissionInterface?, requestCode: Int)
    fun onShowSettings(permissionInterface: PermissionInterface?, requestCode: Int)
}
