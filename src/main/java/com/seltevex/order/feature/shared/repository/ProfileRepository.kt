/*
 * Wraps profile and logout network calls, plus local profile storage, in RxJava Singles. Each
 * network method subscribes to an apiService call and turns the HTTP response into one success
 * value or a Throwable. A 401 becomes a session-expired message, a 500 becomes a server error, and
 * any other code is parsed from the error body by getErrorMessage. The database methods take an
 * AppDatabase from the caller and close it once the operation finishes, so callers should not
 * reuse that instance afterwards.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Completable
import io.reactivex.Single

class ProfileRepository : BaseRepository() {

    fun getUserProfile(accessToken: String): Single<SignUpResponse> {
        return Single.create { e ->
            apiService?.getProfile(accessToken)?.subscription?.subscribe({
                // Only the body's data is emitted; a missing body or null data falls through to
                // the status-code mapping below.
                it.body()?.data?.let { data ->
                    e.onSuccess(data)
                } ?: kotlin.run {
                    when (it.code()) {
                        401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        500 -> e.onError(Throwable("Error in Server"))
                        else -> {
                            // The error body is read once as a string here, and a missing body is
                            // turned into a string before parsing.
                            val errorMessage = getErrorMessage(it.errorBody()?.string().orEmpty())
                            e.onError(Throwable(errorMessage))
                        }
                    }
                }
            }, {
                // Transport failures with no HTTP response are rewrapped, so only the localized
                // message survives and the original exception type is lost.
                e.onError(Throwable(it.localizedMessage))
            })?.let { e.setDisposable(it) }
        }
    }

    fun doLogout(accessToken: String): Single<String> {
        return Single.create { e ->
            apiService?.doLogout(accessToken)?.subscription?.subscribe({
                if (it.isSuccessful) {
                    // Success is signalled only for a 204 response.
                    if (it.code() == 204) {
                        e.onSuccess("Logged Out Successfully.")
                    }
                } else {
                    when (it.code()) {
                        401 -> e.onError(Throwable("Session Expired! Please login to continue."))
                        500 -> e.onError(Throwable("Error in Server"))
                        else -> {
                            val errorMessage = getErrorMessage(it.errorBody()?.string().orEmpty())
                            e.onError(Throwable(errorMessage))
                        }
                    }
                }
            }, {
                e.onError(Throwable(it.localizedMessage))
            })
        }
    }

    /**
     * room db queries
     */
    fun saveSignUpResponseToDb(signUpResponse: SignUpResponse, appDatabase: AppDatabase?): Single<SignUpResponse> {
        // The save and the close run only when the Single is subscribed; toSingleDefault then
        // emits the same signUpResponse that was passed in.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveProfileToDb(signUpResponse)
            appDatabase?.close()
        }.toSingleDefault(signUpResponse)
    }


    fun getProfileFromDb(appDatabase: AppDatabase?): Single<SignUpResponse> {
        return Single.create { e ->
            appDatabase?.appDao()?.getProfileFromDb()?.subscription?.subscribe({
                // The database is closed before emitting on both the success and error paths.
                appDatabase.close()
                e.onSuccess(it)
            }, {
                appDatabase?.close()
                e.onError(Throwable(it.localizedMessage))
            })
        }
    }

}
