/*
 * Shows one product's details from stored data. Config and cart pass through two mapper stages
 * into Ref holders, and the chain ends in a product list. From that list, the product with the
 * requested id is shown with the cart and the config. If the product is missing or any stage
 * fails, the bottom sheet closes with the no-network message.
 */
package com.seltevex.order.feature.productdetail

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.ProductResponseObj
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.utils.extensions.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import kotlin.jvm.internal.Ref

class ProductsFromDbAction(internal var presenter: ProductDetailPresenter, private var productId: Int):
        MvpBasePresenter.ViewAction<ProductDetailView> {
    override fun run(view: ProductDetailView) {
        // The holders start as empty responses, so the success handler always has something to
        // read even when a mapper leaves one unchanged.
        val cartFromRealm = Ref.ObjectRef<CartResponse>()
        cartFromRealm.element = CartResponse()
        val configFromRealm = Ref.ObjectRef<ConfigResponse>()
        configFromRealm.element = ConfigResponse()
        presenter.getConfigsFromDb(view.appDatabase)?.flatMap(ProductsFromDbConfigMapper(this, configFromRealm, view))
            ?.flatMap(ProductsFromDbCartMapper(this, cartFromRealm, view))
            ?.getSubscription()
            ?.subscribe({ its->
                val cartProducts = presenter.addQntyFieldInSelectedUnit(cartFromRealm.element)
                val specificProductObj = ProductResponseObj()
                val products = its.data
                // The scan keeps the first product whose id matches. For example, productId 7 in
                // ids [3, 7, 7] picks index 1. With no match, data stays null and the sheet
                // closes.
                if (!products.isNullOrEmpty())
                    for (j in products.indices) {
                        if (productId == products[j].id) {
                            specificProductObj.data = products[j]
                            break
                        }
                    }
                if (specificProductObj.data!=null){
                    view.showProductDetailsInView(specificProductObj.data
                            ?: Products(),cartProducts,configFromRealm.element)
                }else{
                    view.closeBottomSheet(presenter.context?.getString(R.string.error_no_network))
                }
            },{
                view.closeBottomSheet(presenter.context?.getString(R.string.error_no_network))
            })
    }

}
