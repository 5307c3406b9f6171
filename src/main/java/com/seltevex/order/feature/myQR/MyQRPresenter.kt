/*
 * Fetches a QR token in two chained requests. mainInteractor.getToken supplies a bearer value.
 * myQrInteractor then requests the QR token with it, and the result goes to generateQr, while any
 * failure goes to showErrorDialog. The interactors are created in attachView and cleared in
 * detachView, and the subscription is disposed with the presenter.
 */
package com.seltevex.order.feature.myQR

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.utils.extensions.getSubscription
import io.reactivex.disposables.CompositeDisposable

class MyQRPresenter(val context: Context?) : BasePresenter<MyQRView>() {

    private var mainInteractor: MainInteractor? = null
    private var myQrInteractor: MyQrInteractor? = null

    override fun attachView(view: MyQRView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        myQrInteractor = MyQrInteractor()
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        mainInteractor = null
        myQrInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getTokenForQr(activity: Activity, btnView: View, eventLogs: EventLogs) {
        ifViewAttached { view: MyQRView ->
            var bearerToken = " "

            mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, btnView, "QR Loyalty")
                ?.flatMap { bearer ->
                    bearerToken = bearer
                    // The header is built by prefixing the bearer value, so "abc" becomes "Bearer
                    // abc".
                    myQrInteractor?.getTokenForQr("Bearer $bearerToken")
                }?.getSubscription()
                ?.subscribe({
                    view.generateQr(it)

                }, {
                    // The message falls back to an empty string when the error has no localized
                    // message.
                    view.showErrorDialog(it.localizedMessage ?: "")
                })?.let { compositeDisposable?.add(it) }
        }
    }
}
