/*
 * Fetches the FAQ list as an RxJava Single by delegating to a FaqRepository that the interactor
 * creates.
 */
package com.seltevex.order.feature.faq

import com.seltevex.order.feature.shared.model.response.FaqResponse
import com.seltevex.order.feature.shared.repository.FaqRepository

import io.reactivex.Single

class FaqInteractor {

    private val faqRepository = FaqRepository()
    fun getFaqFromApi(): Single<List<FaqResponse>> =
        faqRepository.getFaq()

}
