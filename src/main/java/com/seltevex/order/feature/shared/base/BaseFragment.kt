/*
 * Mosby MVP base fragment with the same BaseView helpers as the activity base, but run through the
 * fragment's nullable context and its root view. On session expiry it performs the reset inline
 * and deletes files through the no-argument clearApplicationData. The error overlay methods look
 * up views through view!!, so they only work between onCreateView and onDestroyView and throw
 * otherwise. The CompositeDisposable follows the fragment's own lifecycle, not the lifecycle of
 * its view.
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
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File

abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>(), BaseView {
    /**
     * Created in onCreate and disposed in onDestroy. Subscriptions that touch views can outlive
     * the fragment's view until then.
     */
    protected var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        if (compositeDisposable != null)
            compositeDisposable!!.dispose()
        super.onDestroy()
    }

    override fun showErrorDialog(errorMsg: String?) {
        // Unlike showToast, this does nothing when the fragment has no context.
        context?.let { Toast.makeText(it, errorMsg, Toast.LENGTH_SHORT).show() }
    }

    override fun getAppDatabase(): AppDatabase? {
        // context is null once the fragment is detached, and that null is passed through as it is.
        return AppDatabase.getAppDatabase(context)
    }
    override fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
    override fun showToast(msg: Int) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
    private var progressDialogHelper: CustomProgressDialog? = null
    override fun showLoading(message: String) {
        if (progressDialogHelper == null)
            progressDialogHelper = CustomProgressDialog()
        // Shows the dialog on the fragment's context, which can be null if the fragment is
        // detached.
        progressDialogHelper?.showProgress(context, message, false)
    }
    override fun showLoading(messageInt: Int) {
        if (progressDialogHelper == null)
            progressDialogHelper = CustomProgressDialog()
        progressDialogHelper?.showProgress(context, getString(messageInt), false)
    }
    override fun hideLoading() {
        if (progressDialogHelper != null) {
            progressDialogHelper?.hideProgress()
        }
    }

    override fun showMessagePop(msg: String?) {
        CustomDialog.showMessagePop(context, msg)
    }

    override fun showMessagePop(msgInt: Int) {
        CustomDialog.showMessagePop(context, getString(msgInt))
    }

    override fun showErrorMessage(msg: String?, title: String?) {
        CustomDialog.showErrorMessage(context, msg, title)
    }

    override fun showMessagePop(msg: String?, dialogListener: DialogListener) {
        CustomDialog.showMessagePop(context, msg, dialogListener)
    }

    override fun hideKeyboard(view: View?) {
        GlobalUtils.hideKeyboard(context, view)
    }

    override fun showKeyboard(view: View?) {
        GlobalUtils.showKeyboard(context, view)
    }

    override fun clearAllDataAndRelaodApp() {
        showToast("Session Expired! Please login to continue.")
        // This is the no-argument version, the one that deletes files in this class. It runs
        // before the preferences are read back.
        clearApplicationData()
        // Keep the warehouse id and FCM token across the preference reset
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        val fcmToken = PreferenceUtils.getFcmToken(context)
        PreferenceUtils.clearAllPrefrence(context)
        PreferenceUtils.saveWarehouseId(warehouseId,context)
        PreferenceUtils.saveFcmToken(context,fcmToken)
        // The preferences were cleared and then given back only the warehouse id and the FCM
        // token, so those two are all that remain before the restart.
        reloadApplication(false)
    }

    override fun clearApplicationData(context: Context) {
        //not implemented here
    }

    override fun clearApplicationData() {
        // Deletes everything in the app data directory except "lib"
        AppDatabase.closeAppDatabase()
        // Throws a NullPointerException when the fragment is detached, because the chain of safe
        // calls ends in !!.
        val cacheDir = File(context?.cacheDir?.parent!!)
        if (cacheDir.exists()) {
            val appDir = cacheDir.list()!!
            for (s in appDir) {
                if (s != "lib") {
                    deleteDir(File(cacheDir, s))
                }
            }
        }
    }

    /**
     * activity?.finishAffinity is skipped when there is no host activity. Fragment.startActivity
     * throws IllegalStateException if the fragment is not attached.
     */
    override fun reloadApplication(toHideLoading : Boolean) {
        activity?.finishAffinity()
        val intent = Intent(context, LoadingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Same recursive delete as in the activity base: it deletes children first, stops at the first
     * failure and returns null only for a null argument.
     */
    private fun deleteDir(dir: File?): Boolean? {
        if (dir != null && dir.isDirectory) {
            val children : Array<String?> = dir.list()!!
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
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
     * Holds the subscription that the next showErrorView call removes, which also disposes it,
     * before binding a new one.
     */
    private var retryDisposable: Disposable? = null

    override fun showErrorView(errorEnum: ErrorEnum, message : String?, okAction: () -> Unit) {
        // view!! throws if the fragment's view has not been created or has already been destroyed.
        val txvErrorMsg : MediumTextView ?= view!!.findViewById(R.id.txvErrorMsg)
        txvErrorMsg?.setText(message)
        val btnRetry : RegularButton ?= view!!.findViewById(R.id.btnRetry)
        btnRetry?.let {
            // Each call replaces the previous retry subscription; the current one lives until onDestroy.
            retryDisposable?.let { old -> compositeDisposable?.remove(old) }
            retryDisposable = it.clicks().throttle().subscribe {
                okAction.invoke()
            }
            retryDisposable?.let { d -> compositeDisposable?.add(d) }
        }
        val rllErrorView : RelativeLayout ?= view!!.findViewById(R.id.rllErrorView)
        rllErrorView?.viewVisible()
    }

    override fun hideErrorView() {
        // Needs the view to exist, just like showErrorView.
        val rllErrorView : RelativeLayout ?= view!!.findViewById(R.id.rllErrorView)
        rllErrorView?.viewGone()
    }
}
