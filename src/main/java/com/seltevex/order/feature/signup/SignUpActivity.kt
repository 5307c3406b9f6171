/*
 * Drives the sign-up screen by setting up the toolbar and click listeners, then handing form input
 * and static-page requests to SignUpPresenter. The presenter receives this activity as its
 * SignUpView. Through the view methods here it can toggle the sign-up controls and progress bar,
 * show toasts, return to login or open a web view.
 */
package com.seltevex.order.feature.signup

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.staticpage.StaticPageActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils

import kotlinx.android.synthetic.main.layout_signup.*

import java.util.HashMap

/**
 * This class handles the sign up screen
 *
 */
class SignUpActivity : BaseActivity<SignUpView, SignUpPresenter>(), SignUpView, View.OnClickListener {

    /**
     * Starts as a fresh EventLogs and is replaced by the shared instance in onCreate, before any
     * click can use it.
     */
    var eventLogs: EventLogs = EventLogs()

   

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initToolbar and initListener, since both read its
        // synthetic views.
        setContentView(R.layout.layout_signup)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
    }

    override fun createPresenter(): SignUpPresenter {
        return SignUpPresenter(this)
    }

    /**
     * This method shows error dialog
     *
     * @param errorMsg of type [String], to show error
     */
    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

  
    /***
     * Hides the keyboard and goes back to login
     */
    override fun goBackToLogin() {
        hideKeyboard(rllSignUp)
        onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow goes back, and the call still falls through to the superclass
        // result.
        if (android.R.id.home == item.itemId) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /***
     * This method shows toast
     *
     * @param msg of type [String] to be pop up on-screen for user
     */
    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }


    /**
     * This method is responsible for opening webView for required static page
     *
     * @param url of type [String]
     * @param text of type [String]
     */
    override fun useUrl(url: String?, text: String) {
        GlobalUtils.navigateToWebView(this, text, url)
    }

    override fun onClick(view: View?) {
        when (view) {
            // The button and its text label both start sign-up, so a tap on either submits the
            // form.
            btnSignUp -> {
                doSignUp()
            }
            txvSignUpText -> {
                doSignUp()
            }
            // Tapping the background or the scroll view dismisses the keyboard.
            rllSignUp -> {
                hideKeyboard(rllSignUp)
            }
            srvSignUp -> {
                hideKeyboard(rllSignUp)
            }
            txvPrivacyPolicy -> {
                // Both links ask the presenter for the address of the page named by its localized
                // title.
                presenter?.getStaticPageUrl(getString(R.string.privacy_policy))
            }
            txvTermsOfService -> {
                presenter?.getStaticPageUrl(getString(R.string.terms_of_service))
            }
        }
    }

    /**
     * Blocks repeat submits while a request is pending by disabling both sign-up triggers and
     * showing the progress bar. enableSignUpBtn undoes each step.
     */
    override fun disableSignUpBtn() {
        btnSignUp?.isEnabled = false
        txvSignUpText?.isEnabled = false
        prbLoadingSignUp?.viewVisible()
    }

    override fun enableSignUpBtn() {
        btnSignUp?.isEnabled = true
        txvSignUpText?.isEnabled = true
        prbLoadingSignUp?.viewGone()
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.sign_up)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        btnSignUp?.setOnClickListener(this)
        txvSignUpText?.setOnClickListener(this)
        rllSignUp?.setOnClickListener(this)
        srvSignUp?.setOnClickListener(this)
        txvTermsOfService?.setOnClickListener(this)
        txvPrivacyPolicy?.setOnClickListener(this)
    }


    private fun doSignUp() {
        // Sends the raw field text without checking it here, plus the confirm-password view itself
        // rather than its text.
        presenter.doSignUp(this, edtFirstName.text.toString(),
                edtLastName.text.toString(), edtEmail?.text.toString(),
                edtPhoneNum?.text.toString(), edtPassword?.text.toString(), eventLogs, this,
                edtConfirmPassword)
    }

    /**
     * This method is responsible for opening required static page
     *
     * @param slug of type [String]
     */
    private fun openStaticPage(slug: String, pageTitle: String) {
        // Packs the slug and the title under the keys slug and pageTitle as launch data for
        // StaticPageActivity.
        val map = HashMap<String, String>()
        map["slug"] = slug
        map["pageTitle"] = pageTitle
        GlobalUtils.navigateActivitywithData(this, false, StaticPageActivity::class.java,
                map, 0, 0)
    }


}
