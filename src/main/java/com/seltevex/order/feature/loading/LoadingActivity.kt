/*
 * Shows the loading screen while the presenter either flushes a stored cart or requests products
 * and site configs, and never leaves before four seconds have passed since creation. Two flags
 * meet: goToMainActivity sets responseReceived, and the delayed runnable sets fourSecReached.
 * Whichever is set second triggers goBackFromLoading. That exit either returns RESULT_OK to the
 * caller or opens MainActivity with the incoming cart response. Error callbacks show a dialog that
 * either finishes the screen or reloads the app.
 */
package com.seltevex.order.feature.loading

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.TextView

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog

class LoadingActivity : BaseActivity<LoadingView, LoadingPresenter>(), LoadingView {


    /**
     * Set only by goToMainActivity, so the timer can still act on a response that arrives before
     * four seconds.
     */
    var responseReceived: Boolean = false
    /**
     * True makes the exit return a result instead of starting MainActivity.
     */
    var finishLoadingAcitivty: Boolean = false
    /**
     * Set only by the timer runnable, and goBackFromLoading does nothing while it is false.
     */
    var fourSecReached: Boolean = false
    var eventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        Log.d("LoadingActivityOnCreate", "hereeeeee")
        // Defaults to false, so a plain launch ends in MainActivity.
        finishLoadingAcitivty = intent.getBooleanExtra("finishLoadingAcitivty", false)
        eventLogs = EventLogs.getInstance()

        // A pending flush takes priority, and getWarehouse runs only when none is stored.
        if (PreferenceUtils.getToFlushCart(this)) {

            presenter.flushCart(PreferenceUtils.getToFlushWarehouseId(this), eventLogs, this, findViewById<TextView>(R.id.txvDalle), 0)

        } else
            getWarehouse()

        // The timer starts on both branches, so the four-second minimum holds whichever request
        // was issued.
        closeLoadingActivity()
    }

    override fun createPresenter(): LoadingPresenter {
        return LoadingPresenter(this)
    }

    override fun setWarehoouseTitleAndGoToMain(toShowContactLessDelivery: Boolean?) {
        val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(this)

        presenter.getHomeFromApi(warehouseIdFromPref, eventLogs, this, findViewById<TextView>(R.id.txvDalle), toShowContactLessDelivery)
    }

    override fun showErrorNetworkPopup() {
        CustomDialog.showMessagePop(this, getString(R.string.error_no_network), object : DialogListener {
            override fun onOkClicked() {
                finish()
            }
        })
    }

    override fun showErrorMsgAndReloadApp(msg: String?) {
        CustomDialog.showMessagePop(this, msg ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    override fun restartApp(warehouseTitle: String) {
        reloadApplication(false)
        PreferenceUtils.saveWarehouseTitle(warehouseTitle, this)
        PreferenceUtils.saveCartCount(0, this)
    }

    override fun goToMainActivity() {
        // For example, a response at 1 s sets this flag but goBackFromLoading returns early, and
        // at 4 s the timer leaves. A response at 6 s finds fourSecReached already set and leaves
        // at once.
        responseReceived = true
        goBackFromLoading()

    }

    override fun getWarehouse() {
        val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(this)
        presenter.getAllProductsAndSiteConfigs("", warehouseIdFromPref, 1, eventLogs, this, findViewById<TextView>(R.id.txvDalle))
    }

    override fun showErrorDialog(errorMsg: String?) {}


    private fun closeLoadingActivity() {
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the runnable runs on the UI thread.
        val handler = Handler()
        handler.postDelayed({

            fourSecReached = true
            // checkIfResoinseReceived repeats this same test, so the else path stays put, and a
            // later response exits through goToMainActivity.
            if(responseReceived)
                goBackFromLoading()
            else
            checkIfResoinseReceived()
        }, 4000)
    }

    private fun checkIfResoinseReceived() {

        if (responseReceived) {
            goBackFromLoading()
        }

    }

    // Leaves only once the four seconds have passed; an earlier response is picked up by the delayed check.
    private fun goBackFromLoading() {

        if (fourSecReached) {

            if (finishLoadingAcitivty) {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            } else {
                // Read before the local intent below shadows the activity's intent, and forwarded
                // unchanged even when null.
                val cartResponse: CartResponse? = intent?.getParcelableExtra("cartResponse")
                val fromActivity = intent?.getStringExtra("fromActivity")
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("cartResponse", cartResponse)
                intent.putExtra("fromActivity", "SplashActivity")
                startActivity(intent)
                finish()
            }
        }

    }

    override fun goToMainAndShowWarehouseInactiveMsg() {

    }

}
