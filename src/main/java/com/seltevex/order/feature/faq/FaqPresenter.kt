/*
 * Fetches the FAQ list for an attached FaqView and hands it either the list or an error message.
 * attachView creates the interactor and a fresh disposable container, and detachView clears both,
 * so getFaqFromApi does work only between those two calls.
 */
package com.seltevex.order.feature.faq

import android.content.Context

import com.seltevex.order.R
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.utils.extensions.subscription
import com.seltevex.order.utils.util.GlobalUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class FaqPresenter(var context: Context) : BasePresenter<FaqView>() {
    private var faqInteractor: FaqInteractor? = null

    override fun attachView(view: FaqView) {
        super.attachView(view)
        faqInteractor = FaqInteractor()
        // A new container is needed on each attach, because one already disposed at detach would
        // dispose any later subscription at once.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        faqInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getFaqFromApi() {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                // If no interactor exists, the safe calls skip the request and nothing is added to
                // the container.
                faqInteractor
                    ?.getFaqFromApi()
                    ?.subscription
                    ?.subscribe(Consumer {
                        it.let { faqResponse -> view.showFaqInList(faqResponse) }
                    }, Consumer {
                        // A null error message is passed on as an empty string. The error view also
                        // ends the pull-to-refresh spinner.
                        view.showErrorDialog(showErrorMsgs(it.localizedMessage ?: ""))
                    })
                    ?.let { disposable -> compositeDisposable?.add(disposable) }
            } else {
                view.showErrorDialog(context?.getString(R.string.error_no_network))
            }
        }
    }
}
