/*
 * Loads the stored configs from the local database and, on success, shows the outlets of the
 * warehouse saved in preferences, along with that warehouse's opening and closing time.
 */
package com.seltevex.order.feature.checkout

import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class OutletsOfSelectedWarehouseAction(private val presenter: CheckoutPresenter) : MvpBasePresenter.ViewAction<CheckoutView> {

    override fun run(view: CheckoutView) {

        // This subscription is added to compositeDisposable, so it is disposed along with the
        // presenter's other work.
        presenter.getConfigsFromDb(view.appDatabase).getSubscription()
                ?.subscribe({ configs ->

                    val warehouses = configs.warehouse
                    // The saved id picks which entry of the configs' warehouse list both presenter
                    // lookups below use, so the outlets and hours belong to the same warehouse.
                    val warehouseId = PreferenceUtils.getWarehouseIdFromPref(presenter.context)
                    val openingAndClosingTime = presenter.getOpeningClosingTimeOfCurrentWarehouse(warehouses, warehouseId)
                    val outlets = presenter.getOutletList(warehouses, warehouseId)
                    view.populateOutletsOnView(outlets, openingAndClosingTime)
                }, {
                    view.showToast("Are you sure you want to exit?")
                })?.let { presenter.compositeDisposable?.add(it) }
    }
}
