/*
 * Wraps the feedback API calls and the local Room storage of the feedback section as RxJava
 * Singles. Network calls run through apiService and the subscription extension, and each HTTP
 * response becomes either a success value or an error Throwable. A 401 or 500 response gets a
 * fixed message, and any other failure passes its error body text through getErrorMessage. Both
 * database methods close the AppDatabase they are given once their work is done, so each instance
 * serves one call.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.request.FeedbackRequest
import com.seltevex.order.feature.shared.model.response.FeedbackResponseModel
import com.seltevex.order.utils.extensions.subscription
import io.reactivex.Completable
import io.reactivex.Single

class FeedbackRepository : BaseRepository() {
    fun getFeedbackSection(): Single<FeedbackResponseModel> {

        return Single.create { emitter ->
            val apiObservable = apiService?.getFeedbackSection()

            val observable = apiObservable?.subscription

            // Returning the inner disposable to setDisposable means disposing the returned Single
            // also cancels the API subscription.
            observable?.subscribe({
                val customerResponse = it.body()

                // A body whose data is null counts as a failure here, so it falls through to the
                // status-code checks.
                if (customerResponse != null && customerResponse.data != null) {

                    emitter.onSuccess(customerResponse)

                } else if (it.code() == 401) {

                    emitter.onError(Throwable("Session Expired! Please login to continue."))

                } else if (it.code() == 500) {

                    emitter.onError(Throwable("Error in Server"))

                } else {

                    // A missing error body becomes an empty string before getErrorMessage sees it.
                    val errorMessage = it.errorBody()?.string() ?: ""

                    emitter.onError(Throwable(getErrorMessage(errorMessage)))

                }

            }, {

                emitter.onError(Throwable(getErrorMessage(it.localizedMessage ?: "")))

            })?.let { emitter.setDisposable(it) }
        }
    }

    fun postFeedback(bearerToken: String, feedbackRequest: FeedbackRequest): Single<String> {

        return Single.create { emitter ->

            // The first API parameter keeps its default value
            val apiObservable = apiService?.postFeedback(
                accessToken = bearerToken,
                body = getGlobalUtils(feedbackRequest)
            )

            val observable = apiObservable?.subscription

            observable?.subscribe({

                val customerResponse = it.body()

                // Unlike getFeedbackSection, any non-null body succeeds here, even when data is
                // null.
                if (customerResponse != null) {

                    // If data or its message is missing, the Single still succeeds, with an empty
                    // string.
                    emitter.onSuccess(customerResponse.data?.message ?: "")

                } else if (it.code() == 401) {

                    emitter.onError(Throwable("Session Expired! Please login to continue."))

                } else if (it.code() == 500) {

                    emitter.onError(Throwable("Error in Server"))

                } else {

                    val errorMessage = it.errorBody()?.string() ?: ""

                    emitter.onError(Throwable(getErrorMessage(errorMessage)))
                }
            }, {
                emitter.onError(Throwable(getErrorMessage(it.localizedMessage ?: "")))
            })
        }
    }

    fun saveFeedbackResponseInDb(
        feedbackResponseModel: FeedbackResponseModel,
        appDatabase: AppDatabase?
    ): Single<FeedbackResponseModel> {

        // The model is handed back unchanged through toSingleDefault once the save and close
        // finish.
        return Completable.fromAction {
            appDatabase?.appDao()?.saveFeedbackResponseToDb(feedbackResponseModel)
            appDatabase?.close()
        }.toSingleDefault(feedbackResponseModel)

    }

    fun getFeedbackResponseModelFromDb(appDatabase: AppDatabase?): Single<FeedbackResponseModel> {

        return Single.create { emitter ->

            val flowable = appDatabase?.appDao()?.getFeedbackResponseFromDb()

            val subscription = flowable?.subscription

            subscription?.subscribe({
                // The database is closed before the emit, on both the success and the error path.
                appDatabase?.close()
                emitter.onSuccess(it)
            }, {
                appDatabase?.close()
                emitter.onError(Throwable(it.localizedMessage))
            })
        }
    }
}
