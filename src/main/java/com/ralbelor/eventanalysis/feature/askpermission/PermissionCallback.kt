package com.ralbelor.eventanalysis.feature.askpermission

/**
 * Result of an AskPermission request, with the request code it was made with.
 */
interface PermissionCallback {
    /**
     * At most one of these two is called for each request, with its request code.
     */
    fun onPermissionsGranted(requestCode: Int)
    fun onPermissionsDenied(requestCode: Int)
}
