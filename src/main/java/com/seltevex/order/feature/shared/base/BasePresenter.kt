/*
 * Base presenter for Mosby MVP screens: it makes a new CompositeDisposable on each attach and
 * disposes it on detach, so subclass subscriptions belong between those two calls. Config and cart
 * reads are passed straight to new repository instances as Singles. The stock check combines the
 * stored config with the product's stock and quantity. Raw error text is turned either into view
 * calls or into user-facing strings. Every call to the view goes through ifViewAttached, so
 * nothing reaches a detached view.
 */
package com.seltevex.order.feature.shared.base

import android.util.Log
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.repository.OrderRepository
import com.seltevex.order.feature.shared.repository.SplashRepository
import com.seltevex.order.utils.enums.ErrorEnum
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

abstract class BasePresenter<V : BaseView> : MvpBasePresenter<V>() {

    /**
     * Null until the first attachView; subclasses may replace it but outside code can only read
     * it.
     */
    var compositeDisposable: CompositeDisposable? = null
        protected set

    override fun attachView(view: V) {
        super.attachView(view)

        // A new composite on every attach, because detachView disposed the old one and a disposed
        // CompositeDisposable at once disposes anything added to it.
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        // Disposing before super.detachView cancels pending work while the view reference is still
        // set.
        compositeDisposable?.dispose()

        super.detachView()
    }

    fun getConfigsFromDb(appDatabase: AppDatabase?): Single<ConfigResponse> {
        return SplashRepository().geConfigResponseFromDb(appDatabase)
    }

    fun getCartFromDb(appDatabase: AppDatabase?): Single<CartResponse> {
        return OrderRepository().getCartFromDb(appDatabase)
    }

    // Emits "1" when the product can be ordered, otherwise fails with "Out Of Stock".
    fun checkIfStockAvailable(
            appDatabase: AppDatabase?,
            isProductAlwaysAvailable: Boolean,
            stock: Int,
            quantity: Int,
    ): Single<String> {

        // The always-available case only applies when checkStock is exactly false, so a null
        // checkStock falls through to the stock tests. For example, stock 5 with quantity 5
        // succeeds, quantity 6 fails, and stock 0 fails for any quantity. A failed config read is
        // re-emitted with its localized message or a generic text.
        return Single.create { emitter ->
            SplashRepository()
                    .geConfigResponseFromDb(appDatabase)
                    .subscribe({ configResponse ->

                        if (configResponse.checkStock == false && isProductAlwaysAvailable) {
                            emitter.onSuccess("1")
                        }
                        else if (stock == 0) {
                            emitter.onError(Throwable("Out Of Stock"))

                        } else if (quantity > stock) {
                            emitter.onError(Throwable("Out Of Stock"))

                        } else {
                            emitter.onSuccess("1")

                        }

                    }, { throwable ->
                        emitter.onError(Throwable(throwable.localizedMessage ?: "Something went wrong."))
                    })
        }

    }


    fun showMessagePop(msg: String?) {
        ifViewAttached { it.showMessagePop(msg) }
    }

    /**
     * The OK listener checks attachment again when pressed, because the view may have detached
     * while the dialog was open.
     */
    fun showMessagePop(msg: String?, action: MvpBasePresenter.ViewAction<V>) {
        ifViewAttached {
            it.showMessagePop(msg, object : DialogListener {
                override fun onOkClicked() {
                    ifViewAttached {
                        if (action != null) {

                        }
                    }
                }
            })
        }
    }

    fun showErrorMessage(msg: String, title: String?) {
        ifViewAttached { it.showErrorMessage(msg, title) }
    }

    /**
     * Matching is a case-insensitive substring test. For example, "SocketTimeoutException:
     * timeout" shows the SlowInternet view, and its OK hides that view before running okAction.
     * "session expired" shows a plain dialog, and any other text shows nothing.
     */
    fun showErrorView(errorMsg: String, okAction: (() -> Unit)) {
        ifViewAttached { view ->
            if (errorMsg?.lowercase(Locale.getDefault())?.contains("unable to resolve host")!!) {
                view.showErrorView(ErrorEnum.SlowInternet, null) {
                    view.hideErrorView()
                    okAction()
                }
            } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("failed to connect")!!) {
                view.showErrorView(ErrorEnum.SlowInternet, null) {
                    view.hideErrorView()
                    okAction()
                }
            } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("timeout")!!) {
                view.showErrorView(ErrorEnum.SlowInternet, null) {
                    view.hideErrorView()
                    okAction()
                }
            }else if (errorMsg?.lowercase(Locale.getDefault())?.contains("session expired")!!) {
                view.showMessageDialog(errorMsg) {
                    okAction()
                }
            }
        }
    }

    /**
     * Branches are tested in order and the first match wins. So "Query returned empty result" maps
     * to "Could not fetch data." before it can reach the generic "empty" branch.
     */
    fun showErrorMsgs(errorMsg: String):String {

        Log.d("BasePresenter",errorMsg)

        return if (errorMsg?.lowercase(Locale.getDefault())?.contains("unable to resolve host")!!) {
            "Poor connection, please check your internet connection and try again."
        } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("failed to connect")!!) {
            "Poor connection, please check your internet connection and try again."
        } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("read error")!!) {
            "Turn on data or use Wi-Fi to complete this action."
        } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("software caused connection abort")!!) {
            "Turn on data or use Wi-Fi to complete this action."
        } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("i/o error")!!) {
            "Turn on data or use Wi-Fi to complete this action."
        } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("timeout")!!) {
            "Poor connection, please check your internet connection and try again."
        } else if (errorMsg?.lowercase(Locale.getDefault())?.contains("query returned empty")!!) {
            "Could not fetch data."
        } else if (errorMsg?.contains("Cart is empty")!!) {
            // This test is case-sensitive, so the exact "Cart is empty" text passes through
            // unchanged, while other text containing lower-case "empty" becomes the connection
            // message.
            errorMsg
        } else if (errorMsg?.contains("empty")!!) {
            "Poor connection, please check your internet connection and try again."
        } else if (errorMsg.isNullOrEmpty()) {
            "Something went wrong."
        } else {
            // Unrecognised non-empty messages are shown to the user verbatim.
            errorMsg
        }

    }


}
