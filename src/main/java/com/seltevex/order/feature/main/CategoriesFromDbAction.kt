/*
 * Loads the category tree from the database and hands it to a consumer, which finds the chosen
 * category's title and depth and then opens its page.
 */
package com.seltevex.order.feature.main

import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

/**
 * get categories data from its table.
 */
internal class CategoriesFromDbAction(
        internal val presenter: MainPresenter,
        internal val categoryId: Int) : MvpBasePresenter.ViewAction<MainView> {
    /**
     * Level and title start as "1" and empty, so an id that is not found still opens a level-1
     * page with no title.
     */
    override fun run(view: MainView) {
        val catLevel = Ref.ObjectRef<String>()
        catLevel.element = "1"
        val categoryTitle = Ref.ObjectRef<String>()
        categoryTitle.element = ""
        presenter.categroyInteractor?.getCategoriesFromDb(view.appDatabase)
                ?.getSubscription()?.subscribe(CategoriesSuccessConsumer(this,categoryTitle,catLevel,view),
                        CategoriesErrorConsumer(view))

    }
}
