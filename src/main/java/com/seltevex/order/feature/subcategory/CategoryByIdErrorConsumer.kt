/*
 * Turns a failed category request into the presenter's error text and sends the view back with it,
 * using an empty message for null.
 */
package com.seltevex.order.feature.subcategory

import io.reactivex.functions.Consumer

class CategoryByIdErrorConsumer(private val action: CategoriesByIdAction, private val view: SubCategoryView) : Consumer<Throwable?> {
    override fun accept(error: Throwable?) {
        view.goBackOnError(action.presenter.showErrorMsgs(error?.localizedMessage ?: ""))
    }

}
