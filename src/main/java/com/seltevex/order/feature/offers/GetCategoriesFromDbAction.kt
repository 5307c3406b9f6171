/*
 * Resolves a category's title and depth from the locally stored category tree, then opens its
 * page. The two Refs created here are filled by CategoriesFromDbConsumer, and any load error goes
 * to CategoriesErrorConsumer instead.
 */
package com.seltevex.order.feature.offers

import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

import kotlin.jvm.internal.Ref

class GetCategoriesFromDbAction(
        val presenter: OffersPresenter,
        val categoryId: Int
) : MvpBasePresenter.ViewAction<OffersView> {
    override fun run(view: OffersView) {
        // "1" and an empty title are the values used when categoryId is not found in the tree.
        val catLevel = Ref.ObjectRef<String>()
        catLevel.element = "1"

        val categoryTitle = Ref.ObjectRef<String>()
        categoryTitle.element = ""

        // This subscription is added to the presenter's composite disposable.
        presenter.categoryInteractor?.getCategoriesFromDb(view.appDatabase)?.getSubscription()?.subscribe(
                CategoriesFromDbConsumer(action = this,
                        categoryTitle = categoryTitle,
                        catLevel = catLevel,
                        view = view),
                CategoriesErrorConsumer(view = view))?.let { presenter.compositeDisposable?.add(it) }
    }
}
