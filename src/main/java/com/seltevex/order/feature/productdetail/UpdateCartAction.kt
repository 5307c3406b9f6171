/*
 * Deferred view action that updates a cart line's quantity and note on the server, then writes the
 * returned line into the locally cached cart. One Rx chain runs in order: get a token, send the
 * update, read the cart from the database, replace or append the line, and save it. The add button
 * is disabled at the start and re-enabled in both terminal callbacks. Errors are sorted by message
 * text into session, "400", warehouse-change and toast cases.
 */
package com.seltevex.order.feature.productdetail

import android.app.Activity
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.functions.Consumer

class UpdateCartAction(private val presenter: ProductDetailPresenter, private val eventLogs: EventLogs,
                       private val activity: Activity, private val txvView: View, private val quantity: String,
                       private val note: String, private val warehouseId: Int, private val cartProductId: Int) : MvpBasePresenter.ViewAction<ProductDetailView> {
    override fun run(view: ProductDetailView) {
        var authToken = ""
        // Holds the server's updated line between steps so both the cache merge and the success
        // callback can use it; until then it is a default CartProduct.
        var  updateCartResp = CartProduct()
        view.disableAddBtn()
        presenter.mainInteractor?.getToken(view.appDatabase,presenter.context,eventLogs, activity, txvView,"Product Detail")?.flatMap {
            // Only a non-empty token gets the "Bearer " prefix.
            authToken = if (it!=""){
                "Bearer $it"
            }else{
                it
            }
            val addToCartReq = AddToCartRequest(quantity = quantity, note = note)
            // The event is logged before the update request is issued.
            presenter.postEventEkLogs(eventLogs, activity, txvView,"Update to Cart","Product Detail")
            presenter.cartInteractor?.updateCartProduct(authToken,warehouseId,cartProductId,addToCartReq,presenter.context)
        }?.flatMap {
            updateCartResp = it
            presenter.orderInteractor?.getCartFromDb(view.appDatabase)
        }?.flatMap{ its->
            val cartList  = mutableListOf<CartProduct>()
            its.cartProducts?.let { it1 -> cartList.addAll(it1) }

            // replace the updated product in the cached cart and store it again
            var index = -1
            // If no cart entry has cartProductId, index stays -1 and the product is appended.
            if (cartList.isNotEmpty()){
                for (i in cartList.indices){
                    // Lines with a null id never match. The first line whose id equals
                    // cartProductId wins; for example, ids [4,7,9] with cartProductId 7 give index
                    // 1.
                    if (cartList[i].id!=null && cartList[i].id == cartProductId){
                        index = i
                        break
                    }
                }
            }
            if (index >= 0) cartList[index] = updateCartResp else cartList.add(updateCartResp)
            its.cartProducts = cartList
            // The save result becomes the chain's final emission, which triggers the success
            // consumer.
            presenter.orderInteractor?.saveCartToDb(its, view.appDatabase).getSubscription()
        }?.getSubscription()?.subscribe(
                Consumer {
                    view.enableAddBtn()
                    view.hideSkeletonLoading()
                    view.updateCartProductQuantityForMultiSku(updateCartResp)
                    view.showToast("Cart update successful.")
                    view.collapseProductDetail()
                },
                Consumer{
                    view.enableAddBtn()
                    view.hideSkeletonLoading()
                    // Exact comparison: this message clears all data and reloads the app.
                    if (it.localizedMessage=="Session Expired! Please login to continue."){
                        view.clearAllDataAndRelaodApp()
                    }else if (it.localizedMessage?.contains("400")==true){
                        PreferenceUtils.saveCartNumberToPreference(presenter.context,"")
                        val msg = presenter.context?.getString(R.string.city_currently_closed,PreferenceUtils.getWarehouseTitleFromPref(presenter.context))
                        // Keeps only the text before "400", so "Store closed 400 Bad Request"
                        // becomes "Store closed ".
                        view.showErrorMsgAndReloadApp((it.localizedMessage ?: msg)?.substringBefore("400"))
                    }else{
                        // Elvis binds tighter than ==, so a null message is compared as empty and
                        // falls to the toast branch.
                        if (it.localizedMessage ?: "" == "warehouse change") {
                            PreferenceUtils.saveCartNumberToPreference(presenter.context,"")
                            view.showErrorMsgAndReloadApp(it.localizedMessage)
                        } else {
                            view.showToast(presenter.showErrorMsgs(it.localizedMessage ?: ""))
                        }
                    }
                })?.let { presenter.compositeDisposable?.add(it) }
    }
}
