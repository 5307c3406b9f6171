/*
 * Looks up the web address of one static page (about us, privacy policy or terms of service) and
 * hands it to the view. getStaticPageUrl first reads the stored config through getConfigsFromDb.
 * If that read fails, it falls back to getConfigFromApi, which fetches the config, saves it
 * through splashInteractor and uses what the save emits. Both paths pick the page by comparing the
 * label with localized string resources. The interactors and compositeDisposable exist only
 * between attachView and detachView, so calls must fall in that window.
 */
package com.seltevex.order.feature.more

import android.content.Context
import com.seltevex.order.R
import com.seltevex.order.feature.category.CategoryInteractor
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.splash.SplashInteractor
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import io.reactivex.disposables.CompositeDisposable

class MorePresenter(var context: Context?) : BasePresenter<MoreView>() {

    private var categoriesInteractor: CategoryInteractor? = null
    private var splashInteractor: SplashInteractor? = null

    /**
     * Each attach builds a fresh CompositeDisposable, because one disposed in detachView no longer
     * accepts new subscriptions.
     */
    override fun attachView(view: MoreView) {
        super.attachView(view)
        categoriesInteractor = CategoryInteractor()
        splashInteractor = SplashInteractor()
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        categoriesInteractor = null
        splashInteractor = null
        // Disposing cancels pending reads and requests, so their callbacks do not reach a detached
        // view.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getStaticPageUrl(text: String) {
        ifViewAttached { view: MoreView ->
            val single = getConfigsFromDb(view.appDatabase)
            single.getSubscription()?.subscribe({
                // If context is null, getString is never called and the comparison is false. A
                // label that matches none of the three resources also produces no useUrl call.
                if (text == context?.getString(R.string.about_us)) {
                    view.useUrl(it.aboutUs, text)
                } else if (text == context?.getString(R.string.privacy_policy)) {
                    view.useUrl(it.privacyPolicy, text)
                } else if (text == context?.getString(R.string.terms_of_service)) {
                    view.useUrl(it.termsAndCondition, text)
                }
            }, {
                // Fall back to the API when the stored config can't be read
                getConfigFromApi(text)
            })?.let {
                compositeDisposable?.add(
                    it
                )
            }
        }
    }

    /**
     * Runs only from the error branch of getStaticPageUrl, with the same label.
     */
    internal fun getConfigFromApi(text: String) {
        ifViewAttached { view: MoreView ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                // flatMap makes the value emitted by the save step the one the success handler
                // reads. If the device is offline, a toast is shown and no request is made.
                splashInteractor?.getConfigs()
                    ?.flatMap { configResponse: ConfigResponse ->
                        splashInteractor?.saveConfigResponseToDb(configResponse, view.appDatabase)
                            ?.getSubscription()
                    }
                    .getSubscription()
                    ?.subscribe(
                        {
                            if (text == context?.getString(R.string.about_us)) {
                                view.useUrl(it.aboutUs, text)
                            } else if (text == context?.getString(R.string.privacy_policy)) {
                                view.useUrl(it.privacyPolicy, text)
                            } else if (text == context?.getString(R.string.terms_of_service)) {
                                view.useUrl(it.termsAndCondition, text)
                            }
                        },
                        {
                            // A missing localized message is passed to showErrorMsgs as an empty
                            // string.
                            view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                        }
                    )?.let {
                        compositeDisposable?.add(
                            it
                        )
                    }
            } else view.showToast(R.string.error_no_network)
        }
    }

}
