/*
 * Starts an add-to-cart from product detail by parsing the quantity text and asking the presenter
 * whether stock allows it. A result of "1" lets the stock consumer make the add-to-cart call with
 * the fields stored here. Any other result shows an out-of-stock toast, and errors show a dialog.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View

import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class AddProductToCartAction(val presenter: ProductDetailPresenter,
                                      val isProductAlwaysAvailable: Boolean,
                                      val stock: Int, val quantity: String,
                                      val productId: Int, val priceId: Int,
                                      val note: String, val warehouseId: Int,
                                      val position: Int, val eventLogs: EventLogs,
                                      val activity: Activity,
                                      val txvView: View) :
        MvpBasePresenter.ViewAction<ProductDetailView> {

    override fun run(productView: ProductDetailView) {

        // Integer.parseInt runs before any subscription and throws NumberFormatException if
        // quantity is empty or not a whole number; for example, "3" passes 3.
        presenter.checkIfStockAvailable(productView.appDatabase, isProductAlwaysAvailable, stock,
                        Integer.parseInt(quantity))
                        .getSubscription()
                        ?.subscribe(AddProductToCartStockConsumer(this, productView),
                                AddProductToCartErrorConsumer(this, productView))
                        ?.let { presenter.compositeDisposable?.add(it) }
    }
}
