package com.seltevex.order.feature.feedback

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.request.FeedbackRequest
import com.seltevex.order.feature.shared.model.response.FeedbackResponseModel
import com.seltevex.order.feature.shared.repository.FeedbackRepository
import io.reactivex.Single

/**
 * Thin pass-through to FeedbackRepository: the feedback sections from the API or the database,
 * and posting feedback.
 */
class FeedbackInteractor {

    /**
     * Each interactor creates its own FeedbackRepository, so no repository state is shared between
     * instances.
     */
    private val feedbackRepository = FeedbackRepository()

    fun getFeedbackSection(): Single<FeedbackResponseModel> {
        return feedbackRepository.getFeedbackSection()
    }

    /**
     * appDatabase may be null and is passed on unchanged; the repository decides what happens
     * without a database.
     */
    fun saveFeedbackResponseToDb(
        feedbackResponseModel: FeedbackResponseModel,
        appDatabase: AppDatabase?
    ): Single<FeedbackResponseModel> {
        return feedbackRepository.saveFeedbackResponseInDb(feedbackResponseModel, appDatabase)
    }

    fun getFeedbackResponseFromDb(appDatabase: AppDatabase?): Single<FeedbackResponseModel> {
        return feedbackRepository.getFeedbackResponseModelFromDb(appDatabase)
    }

    /**
     * An empty bearerToken posts the feedback as a guest.
     */
    fun postFeedback(bearerToken: String, feedbackRequest: FeedbackRequest): Single<String> {
        return feedbackRepository.postFeedback(bearerToken, feedbackRequest)
    }
}
