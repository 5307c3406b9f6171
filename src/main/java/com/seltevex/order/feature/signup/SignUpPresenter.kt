/*
 * Drives the sign-up screen: it checks the form, submits the registration through an interactor,
 * and finds the about, privacy and terms links in stored config, falling back to a network fetch.
 * attachView creates the interactors and a CompositeDisposable, and detachView clears and disposes
 * them. While the interactors are null, the safe calls start no request. Every subscription goes
 * into the shared disposable, and results reach the screen only through SignUpView callbacks.
 */
package com.seltevex.order.feature.signup

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.TextView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils

import io.reactivex.disposables.CompositeDisposable

/**
 * The context supplies the string resources that page labels are matched against, and the network
 * check.
 */
class SignUpPresenter(var context: Context) : BasePresenter<SignUpView>() {
    private var signUpInteractor: SignUpInteractor? = null
    private var splashInteractor: SplashInteractor? = null


    override fun attachView(view: SignUpView) {
        super.attachView(view)
        signUpInteractor = SignUpInteractor()
        splashInteractor = SplashInteractor()
        compositeDisposable = CompositeDisposable()
    }


    override fun detachView() {
        signUpInteractor = null
        splashInteractor = null
        // Disposing before super.detachView cancels pending requests, so their callbacks cannot
        // reach a detached view.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun doSignUp(context: Context, firstName: String, lastName: String, email: String, mobileNumber: String, password: String,
                 eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            if (validate(context, firstName, lastName, password, email, mobileNumber, view, (txvView as? TextView)?.text.toString())) {
                // Disabling the button blocks duplicate submissions while the request is in
                // flight, and both callbacks turn it back on.
                view.disableSignUpBtn()
                eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Sign Up", activity, txvView, "Sign Up")
                val singleSignUpResponse = signUpInteractor?.doSignUp(firstName, lastName, email, mobileNumber, password)
                val multiSingleSignUpResponse = singleSignUpResponse?.getSubscription()
                val disposable = multiSingleSignUpResponse?.subscribe({ _ ->
                    view.enableSignUpBtn()
                    view.goBackToLogin()
                }, { throwable ->
                    view.enableSignUpBtn()
                    // A null message becomes an empty string before showErrorMsgs formats it.
                    view.showErrorDialog(showErrorMsgs(throwable.localizedMessage ?: ""))
                })
                // Tracking the disposable lets detachView cancel an unfinished sign-up.
                disposable?.let { compositeDisposable?.add(it) }
            }
        }
    }

    /**
     * The config is read from the local database first, and any failure there falls through to
     * getConfigFromApi with the same label.
     */
    fun getStaticPageUrl(text: String) {
        ifViewAttached { view ->
            val singleConfig = getConfigsFromDb(view.getAppDatabase())
            val multiSingleConfig = singleConfig.getSubscription()
            val disposable = multiSingleConfig?.subscribe({ configResponse ->
                when (text) {
                    // A label that matches none of the three resources opens nothing.
                    context.getString(R.string.about_us) -> view.useUrl(configResponse.aboutUs, text)
                    context.getString(R.string.privacy_policy) -> view.useUrl(configResponse.privacyPolicy, text)
                    context.getString(R.string.terms_of_service) -> view.useUrl(configResponse.termsAndCondition, text)
                }
            }, {
                getConfigFromApi(text)
            })
            disposable?.let { compositeDisposable?.add(it) }
        }
    }

    fun getConfigFromApi(text: String) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                val singleConfig = splashInteractor?.getConfigs()
                // Store the fetched config in the local database before using it
                val multiSingleConfig = singleConfig?.flatMap { configResponse ->
                    splashInteractor?.saveConfigResponseToDb(configResponse, view.getAppDatabase())?.getSubscription()
                }
                // The saved config is what reaches the URL lookup below, so the screen shows the
                // same data that was stored.
                val multiSingle = multiSingleConfig.getSubscription()
                val disposable = multiSingle?.subscribe({ configResponse ->
                    when (text) {
                        context.getString(R.string.about_us) -> view.useUrl(configResponse.aboutUs, text)
                        context.getString(R.string.privacy_policy) -> view.useUrl(configResponse.privacyPolicy, text)
                        context.getString(R.string.terms_of_service) -> view.useUrl(configResponse.termsAndCondition, text)
                    }
                }, { error ->
                    view.showErrorDialog(showErrorMsgs(error.localizedMessage ?: ""))                })
                disposable?.let { compositeDisposable?.add(it) }
            } else {
                // Offline, only a toast is shown and no stored copy is tried.
                view.showToast(R.string.error_no_network)
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first failure shows one toast and returns false.
     * For example, a bad email together with an empty phone number reports the missing phone,
     * because all empty checks come before the format checks.
     */
    fun validate(context: Context, firstName: String, lastName: String, password: String, email: String, phoneNumber: String, view: SignUpView, confirmPassword: String): Boolean {
        return when {
            TextUtils.isEmpty(firstName) -> {
                view.showToast(context.getString(R.string.first_name_required))
                false
            }
            TextUtils.isEmpty(lastName) -> {
                view.showToast(context.getString(R.string.last_name_required))
                false
            }
            TextUtils.isEmpty(email) -> {
                view.showToast(context.getString(R.string.email_required))
                false
            }
            TextUtils.isEmpty(password) -> {
                view.showToast(context.getString(R.string.password_required))
                false
            }
            TextUtils.isEmpty(phoneNumber) -> {
                view.showToast(context.getString(R.string.phone_number_required))
                false
            }
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                view.showToast(context.getString(R.string.email_must_be_valid))
                false
            }
            // Length counts every character, not only digits, so "123-456-78" passes while
            // "123456789" fails.
            phoneNumber.length < 10 -> {
                view.showToast(context.getString(R.string.mobile_must_be_valid))
                false
            }
            password.length < 6 -> {
                view.showToast(context.getString(R.string.password_at_least_six_character))
                false
            }
            // The comparison is exact and case-sensitive, and it runs only after the length check
            // has passed.
            password != confirmPassword -> {
                view.showToast(context.getString(R.string.password_confirm_dont_match))
                false
            }
            else -> true
        }
    }


}
