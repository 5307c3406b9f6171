/*
 * Hosts the change-password form: a tap on the reset button hands the three entered passwords to
 * ChangePasswordPresenter, which reports back through the ChangePasswordView callbacks implemented
 * here to toggle the loading overlay and confirm success. onCreate must set the layout before it
 * wires the listeners and the toolbar, since both read views from that layout.
 */
package com.seltevex.order.feature.changepassword

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.customviews.CustomDialog

import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity<ChangePasswordView, ChangePasswordPresenter>(), ChangePasswordView, View.OnClickListener {

    var eventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Replaced by the shared instance before the listeners are set, so every click passes the
        // same EventLogs to the presenter.
        eventLogs = EventLogs.getInstance()
        initListener()
        initToolbar()
    }

    override fun createPresenter(): ChangePasswordPresenter {
        return ChangePasswordPresenter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The activity is passed as both the context and the activity, and the confirm field
            // serves as the view for event logging.
            btnResetPassword -> presenter.changePassword(this, edtOldPassword?.text.toString(), edtNewPassword.text.toString(), edtConfirmPassword?.text.toString(), eventLogs, this, edtConfirmPassword)
            rllChangePassword -> hideKeyboard(rllChangePassword)
        }
    }

    override fun goBackToProfile() {
        // Back navigation waits until the user dismisses the success dialog.
        CustomDialog.showMessagePop(this,getString(R.string.change_password_success) , object : DialogListener {
            override fun onOkClicked() {
                onBackPressed()
            }
        })
    }

    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showErrorDialog(errorMsg: String?) {

    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }

    private fun initListener() {
        btnResetPassword?.setOnClickListener(this)
        rllChangePassword?.setOnClickListener(this)
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.change_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
