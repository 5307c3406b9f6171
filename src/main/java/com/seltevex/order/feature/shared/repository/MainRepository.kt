/*
 * Wraps login, token storage and token refresh in RxJava Singles built on apiService and a Room
 * AppDatabase. getToken is the main entry point. It checks the network and the logged-in
 * preference, then reads the stored LoginResponse. If the stored access token has not expired it
 * emits that token. Otherwise it calls the refresh endpoint, saves the new tokens and emits the
 * new access token. The logged-in flag in PreferenceUtils is shared state: it is set to false when
 * a refresh fails and to true when one succeeds.
 */
package com.seltevex.order.feature.shared.repository

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.Locale

class MainRepository : BaseRepository() {

    fun doLogin(loginRequest: LoginRequest): Single<LoginResponse> {
        // The request subscription is handed to the emitter, so disposing the returned Single also
        // disposes the network call.
        return Single.create { e ->
            apiService?.login(getGlobalUtils(loginRequest))?.getSubscription()?.subscribe(
                { response ->
                    if (response.body() != null) {
                        // Stamps the local receive time, which isTokenValid adds to expiresIn to
                        // decide when the token expires.
                        response.body()?.apply { issuedTime = System.currentTimeMillis() }
                        e.onSuccess(response.body()!!)
                    } else {
                        // A response without a body is treated as a failure, and its error body is
                        // turned into a message by getErrorMessage.
                        val errorBody = (response.errorBody()?.string() ?: "")
                        val errorMessage = getErrorMessage(errorBody)
                        e.onError(Throwable(errorMessage))
                    }
                }, {
                    e.onError(Throwable(it.localizedMessage))
                }
            )?.let { e.setDisposable(it) }
        }
    }

    /**
     * Closes the database after saving and then emits the same loginResponse. With a null database
     * nothing is saved, but loginResponse is still emitted.
     */
    fun saveLoginResponseToDb(loginResponse: LoginResponse, appDatabase: AppDatabase?) =
        Completable.fromAction {
            appDatabase?.appDao()?.saveLoginResponseToDb(loginResponse)
            appDatabase?.close()
        }.toSingleDefault(loginResponse)

    /**
     * Closes the database on both success and error, so the instance passed in is not reused by
     * this method after it emits.
     */
    fun getLoginResponseFromDb(appDatabase: AppDatabase?): Single<LoginResponse> = Single.create { e ->
        appDatabase?.appDao()?.getLoginResponseFromDb()
            ?.getSubscription()?.subscribe({
            appDatabase?.close()
            e.onSuccess(it)
        }, {
            appDatabase?.close()
            e.onError(Throwable(it.localizedMessage))
        })
    }

    /**
     * Emits an empty string rather than an error when the user is not logged in. Offline is
     * checked first and reported with R.string.error_no_network.
     */
    fun getToken(
        appDatabase: AppDatabase?,
        context: Context?,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View,
        eventValue: String
    ): Single<String> {
        return Single.create { e ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                val isLoggedIn = PreferenceUtils.getLoggedInStatus(context)
                if (isLoggedIn == true) {
                    getLoginResponseFromDb(appDatabase)
                        .getSubscription()
                        ?.subscribe({ loginFromDb ->
                            if (loginFromDb.isTokenValid() && !loginFromDb.accessToken.isNullOrEmpty()) {
                                e.onSuccess(loginFromDb.accessToken ?: "")
                            } else {
                                getAccessTokenFromRefreshTokenApi(
                                    context,
                                    loginFromDb,
                                    e,
                                    appDatabase,
                                    eventLogs,
                                    activity,
                                    txvView,
                                    eventValue
                                )
                            }
                        }, {
                            val errorMsg =
                                (it.localizedMessage ?: "").lowercase(Locale.getDefault())
                            // Read errors whose lowercased message contains "empty" become a
                            // session-expired error. All other read errors become a generic
                            // message.
                            if (errorMsg.contains("empty")) {
                                e.onError(Throwable("Session Expired! Please login to continue."))
                            } else {
                                e.onError(Throwable("Something went wrong."))
                            }
                        })
                } else {
                    e.onSuccess("")
                }
            } else {
                e.onError(Throwable(context?.getString(R.string.error_no_network)))
            }
        }
    }

    /**
     * Logs a "Refresh Token" screen event before the call. In flatMap, a successful response with
     * a body is saved with a fresh issuedTime. A failed response, or one without a body, clears
     * the logged-in flag and yields a session-expired error. The final subscriber sets the flag to
     * true and emits the new access token, or clears the flag and forwards the error message.
     */
    private fun getAccessTokenFromRefreshTokenApi(
        context: Context?,
        loginFromDb: LoginResponse,
        e: SingleEmitter<String>,
        appDatabase: AppDatabase?,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View,
        eventValue: String
    ) {
        val loginRequest =
            LoginRequest(refreshToken = loginFromDb.refreshToken, grantType = "refresh_token")
        eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Refresh Token", activity, txvView, eventValue)
        apiService?.refreshTokenApiCall(loginRequest = getGlobalUtils(loginRequest))?.flatMap { response ->
            val flatData: Single<LoginResponse>?
            if (response.isSuccessful) {
                if (response.body() != null) {
                    flatData = saveLoginResponseToDb(
                        LoginResponse(
                            accessToken = response.body()?.accessToken,
                            refreshToken = response.body()?.refreshToken,
                            expiresIn = response.body()?.expiresIn,
                            tokenType = response.body()?.tokenType,
                            issuedTime = System.currentTimeMillis()
                        ), appDatabase
                    ).getSubscription()
                } else {
                    appDatabase?.close()
                    PreferenceUtils.saveLoggedInStatus(context, false)
                    flatData = Single.error(Throwable("Session Expired! Please login to continue."))
                }
            } else {
                appDatabase?.close()
                PreferenceUtils.saveLoggedInStatus(context, false)
                flatData = Single.error(Throwable("Session Expired! Please login to continue."))
            }
            flatData
        }?.getSubscription()?.subscribe({ loginResponse ->
            PreferenceUtils.saveLoggedInStatus(context, true)
            e.onSuccess(loginResponse.accessToken ?: "")
        }, { throwable ->
            PreferenceUtils.saveLoggedInStatus(context, false)
            e.onError(Throwable(throwable.localizedMessage ?: ""))
        })
    }

    // expiresIn is in seconds, issuedTime in milliseconds
    private fun LoginResponse.isTokenValid(): Boolean {
        // For example, issuedTime 1_000_000 and expiresIn 3600 give an expiry of 4_600_000 ms. A
        // null expiresIn counts as 0, so the token reads as expired and a refresh follows.
        return issuedTime + ((expiresIn ?: 0) * 1000L) > System.currentTimeMillis()
    }

    /**
     * Sends the cart number stored in preferences along with warehouseId and the access token.
     * Only status 204 emits success, as an empty string.
     */
    fun associateApiCall(warehouseId: Int, accessToken: String, context: Context?): Single<String> =
        Single.create { e ->
            val cartNumber = PreferenceUtils.getCartNumberFromPreference(context)
            apiService?.associateGuestAndLogin(
                accessToken,
                warehouseId = warehouseId,
                cartId = cartNumber
            )?.getSubscription()?.subscribe({ response ->
                if (response.isSuccessful) {
                    when (response.code()) {
                        204 -> e.onSuccess("")
                        401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        500 -> e.onError(Throwable("Error in Server"))
                        else -> {
                            // Any other successful status code is turned into an error using the
                            // parsed error body.
                            val errorBody = (response.errorBody()?.string() ?: "")
                            val errorMessage = getErrorMessage(errorBody)
                            e.onError(Throwable(errorMessage))
                        }
                    }
                } else {
                    // Non-successful responses surface the server's error message through
                    // getErrorMessage.
                    val errorBody = response.errorBody()?.string() ?: ""
                    val errorMessage = getErrorMessage(errorBody)
                    e.onError(Throwable(errorMessage))
                }
            }, {
                e.onError(Throwable(it.localizedMessage ?: ""))
            })
        }

}
