/*
 * Mosby MVP base activity that gives subclasses BaseView's UI helpers: toasts, a progress dialog
 * created on first use, CustomDialog popups, keyboard toggles and an error overlay found by fixed
 * view ids. One CompositeDisposable is created in onCreate and disposed in onDestroy, and the
 * retry-button subscription lives in it. On session expiry the call order is
 * clearAllDataAndRelaodApp, then clearDataAndReload, then clearApplicationData(context), which
 * closes the database and deletes app files. Preferences are then reset and reloadApplication
 * restarts at LoadingActivity in a new task.
 */
package com.seltevex.order.feature.shared.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.utils.enums.ErrorEnum
import com.seltevex.order.utils.extensions.throttle
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.seltevex.order.utils.util.customviews.CustomProgressDialog
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularButton
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File

abstract class BaseActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V,P>(), BaseView {
    /**
     * Null until onCreate runs, so any safe call on it before then does nothing.
     */
    protected var compositeDisposable: CompositeDisposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }
    override fun onDestroy() {
        // Disposing cancels every subscription added so far, the retry subscription among them.
        // After this, anything added to the composite is disposed at once.
        compositeDisposable?.dispose()
        super.onDestroy()
    }
    override fun getAppDatabase(): AppDatabase? {
        return AppDatabase.getAppDatabase(this)
    }
    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
    override fun showToast(msg: Int) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
    /**
     * One helper is kept for the activity's lifetime so that hideLoading closes the same dialog
     * that showLoading opened.
     */
    private var progressDialogHelper: CustomProgressDialog? = null
    override fun showLoading(message: String) {
        if (progressDialogHelper == null)
            progressDialogHelper = CustomProgressDialog()
        progressDialogHelper?.showProgress(this, message, false)
    }
    override fun showLoading(messageInt: Int) {
        if (progressDialogHelper == null)
            progressDialogHelper = CustomProgressDialog()
        progressDialogHelper?.showProgress(this, getString(messageInt), false)
    }
    override fun hideLoading() {
        // If showLoading has never run there is no helper, and this does nothing.
        if (progressDialogHelper != null) {
            progressDialogHelper?.hideProgress()
        }
    }

    override fun showMessagePop(msg: String?) {
        CustomDialog.showMessagePop(this, msg)
    }

    override fun showMessagePop(msgInt: Int) {
        CustomDialog.showMessagePop(this, getString(msgInt))
    }

    override fun showErrorMessage(msg: String?, title: String?) {
        CustomDialog.showErrorMessage(this, msg, title)
    }

    override fun showMessagePop(msg: String?, dialogListener: DialogListener) {
        CustomDialog.showMessagePop(this, msg, dialogListener)
    }

    override fun hideKeyboard(view: View?) {
        GlobalUtils.hideKeyboard(this, view)
    }

    override fun showKeyboard(view: View?) {
        GlobalUtils.showKeyboard(this, view)
    }

    override fun clearAllDataAndRelaodApp() {
        showToast("Session Expired! Please login to continue.")
        clearDataAndReload()
    }

    /**
     * The reset after a session ends, also run on log out. Order matters: the FCM token and
     * warehouse id are read before clearAllPrefrence wipes them, then written back, so only those
     * two values survive the reset.
     */
    protected fun clearDataAndReload() {
        // Passes baseContext, so the files are deleted against the activity's base context and not
        // the activity itself.
        clearApplicationData(baseContext)
        // Keep the FCM token and warehouse id across the preference reset
        val fcmToken = PreferenceUtils.getFcmToken(this)
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        PreferenceUtils.clearAllPrefrence(this)
        PreferenceUtils.saveWarehouseId(warehouseId,this)
        PreferenceUtils.saveFcmToken(this,fcmToken)
        // Passing false means LoadingActivity receives false under the finishLoadingAcitivty key.
        reloadApplication(false)
    }

    override fun clearApplicationData() {
        //do nothing
    }

    override fun reloadApplication(toHideLoading : Boolean) {
        // finishAffinity closes this activity and the ones below it in the task. Together with
        // CLEAR_TASK and NEW_TASK this leaves LoadingActivity as the only activity.
        finishAffinity()
        val intent = Intent(applicationContext, LoadingActivity::class.java)
        intent.putExtra("finishLoadingAcitivty",toHideLoading)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun clearApplicationData(context: Context) {
        // Deletes everything in the app data directory except "lib"
        AppDatabase.closeAppDatabase()
        // The parent of the cache directory is the app's data directory, so listing it reaches
        // every sibling folder. The !! throws if that parent is null.
        val cacheDir = File(context.cacheDir.parent!!)
        if (cacheDir.exists()) {
            // list() returns null when the directory can't be read, and then the !! throws.
            val appDir = cacheDir.list()!!
            for (s in appDir) {
                if (s != "lib") {
                    deleteDir(File(cacheDir, s))
                }
            }
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. For example, with
     * directory a holding file b, it deletes b first and then a. It stops at the first child that
     * fails, leaving the rest in place. A plain file gives its own delete result, and a null
     * argument gives null.
     */
    private fun deleteDir(dir: File?): Boolean? {
        if (dir != null && dir.isDirectory) {
            val children : Array<String?> = dir.list()!!
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                // Compares against false, not against null, so only a real failed delete stops the
                // loop.
                if (success == false) {
                    return false
                }
            }
        }
        return dir?.delete()
    }

    override fun showMessageDialog(string: String, okAction: () -> Unit) {
        showMessagePop(string)
    }

    /**
     * Keeps the current retry subscription so the next showErrorView can take it out of the
     * composite. CompositeDisposable.remove also disposes it, so a button never carries two live
     * subscriptions.
     */
    private var retryDisposable: Disposable? = null

    override fun showErrorView(errorEnum: ErrorEnum, message : String?, okAction: () -> Unit) {
            // findViewById returns null when the layout has no view with that id. Each part of the
            // overlay is therefore optional and is skipped if absent.
            val txvErrorMsg : MediumTextView ?= findViewById(R.id.txvErrorMsg)
            txvErrorMsg?.setText(message)
            val btnRetry : RegularButton ?= findViewById(R.id.btnRetry)
            btnRetry?.let {
                // Each call replaces the previous retry subscription; throttle limits rapid taps.
                retryDisposable?.let { old -> compositeDisposable?.remove(old) }
                retryDisposable = it.clicks().throttle().subscribe {
                    okAction.invoke()
                }
                retryDisposable?.let { d -> compositeDisposable?.add(d) }
            }
            val rllErrorView : RelativeLayout ?= findViewById(R.id.rllErrorView)
            // The overlay is shown last. hideErrorView only hides it and leaves the retry
            // subscription active.
            rllErrorView?.viewVisible()
    }

    override fun hideErrorView() {
        val rllErrorView : RelativeLayout ?= findViewById(R.id.rllErrorView)
        rllErrorView?.viewGone()
    }
}
