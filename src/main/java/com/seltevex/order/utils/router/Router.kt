package com.seltevex.order.utils.router

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.seltevex.order.R
import com.seltevex.order.feature.warehouse.WarehouseFragment

/**
 * Fragment transactions shared by the screens.
 */
object Router {

    /**
     * Replaces the content of containerId with the fragment under the given tag; with
     * addToBackStack the back key (or popBackStack) brings back what was there before.
     */
    fun attachFragment(
        activity: AppCompatActivity,
        containerId: Int,
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
        // The tag also names the back stack entry, so popBackStack(tag, ...) can find it.
        if (addToBackStack) transaction.addToBackStack(tag)
        // commit throws if the activity has already saved its state.
        transaction.commit()
    }

    /**
     * Shows the warehouse picker in the main screen's frlWarehouseContainer. It goes on the back
     * stack, so MainActivity.closeWarehouseFragment closes it with popBackStack.
     */
    fun showWarehouseFragment(activity: AppCompatActivity, bundle: Bundle?) {
        val fragment = WarehouseFragment()
        fragment.arguments = bundle
        attachFragment(activity, R.id.frlWarehouseContainer, fragment, WAREHOUSE_TAG, true)
    }

    /**
     * Also the back stack entry name, so a pop by name must use this same text.
     */
    private const val WAREHOUSE_TAG = "warehouseFragment"
}
