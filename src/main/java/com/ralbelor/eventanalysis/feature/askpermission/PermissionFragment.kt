package com.ralbelor.eventanalysis.feature.askpermission

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

/**
 * Headless fragment that makes one permission request and receives its result, so the SDK needs
 * no help from the host activity's onRequestPermissionsResult. It removes itself once answered.
 */
@Suppress("DEPRECATION")
class PermissionFragment : Fragment() {

    private var permissions: Array<String> = emptyArray()
    private var requestCode = 0
    private var onResult: ((IntArray) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept across configuration changes so the pending result still finds its callback.
        retainInstance = true
        if (onResult == null) {
            // Recreated after process death: the callback is gone, so there is nobody to answer.
            remove()
        } else {
            // Asked from onCreate so the request goes out once the fragment is attached. A
            // retained fragment is not created again on rotation, so it does not ask twice.
            requestPermissions(permissions, requestCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results for other request codes belong to other requests and are ignored.
        if (requestCode != this.requestCode) return
        remove()
        onResult?.invoke(grantResults)
        // Cleared so that a later result cannot reach the callback a second time.
        onResult = null
    }

    private fun remove() {
        // Allows state loss because the answer can arrive after the activity has saved its state,
        // where a plain commit would throw.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    companion object {

        fun request(
            activity: Activity,
            permissions: Array<out String>,
            requestCode: Int,
            onResult: (IntArray) -> Unit
        ) {
            val fragment = PermissionFragment()
            // Copied into the plain Array<String> that requestPermissions takes.
            fragment.permissions = arrayOf(*permissions)
            fragment.requestCode = requestCode
            fragment.onResult = onResult
            // The fragment has no view, so it is added by tag only, with the request code in the
            // tag.
            activity.fragmentManager.beginTransaction()
                .add(fragment, "ask-permission-$requestCode")
                .commitAllowingStateLoss()
        }
    }
}
