/*
 * Loads the first page of search results. The chain reads the config from the database, fetches a
 * token, reads the stored cart and saves it back, then queries the search API. Values from earlier
 * steps are kept in local variables, which the subscriber reads once the chain finishes. On
 * success, cart quantities are merged into the results and passed to the view with pagination
 * data. On error, the message is shown in a popup, or the app data is cleared when the session has
 * expired.
 */
package com.seltevex.order.feature.search

import android.app.Activity
import android.view.View
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class SearchesFromApiAction(private val presenter: SearchPresenter, private val eventLog: EventLogs,
                            private val activity: Activity, private val txvView: View,private val warehouseId:Int,
                            private val query:String,private val perPage:Int) :MvpBasePresenter.ViewAction<SearchProductView> {
    override fun run(view: SearchProductView) {
        var cartResp= CartResponse()
        var accToken = ""
        val cartProduct= ArrayList<CartProduct>()
        var configResponse=ConfigResponse()
        presenter.getConfigsFromDb(view?.appDatabase!!)
                .flatMap { config->
                    configResponse=config
                    presenter.mainInteractor?.getToken(view?.appDatabase!!, presenter.context, eventLog, activity, txvView, "Search")
                        }.flatMap {tokenResponse->
                    accToken = if(tokenResponse!="") "Bearer $tokenResponse" else tokenResponse!!
                    presenter.orderInteractor?.getCartFromDb(view!!.appDatabase!!)

                }.flatMap {cartResponse->
                    presenter.orderInteractor?.saveCartToDb(cartResponse,view.appDatabase!!).getSubscription()
                }.flatMap { res ->
                    cartResp=res
                    // A null cart list is saved as a count of 0.
                    PreferenceUtils.saveCartCount(res.cartProducts?.size ?: 0, presenter.context!!)
                    cartResp=res
                    // The cart items are collected so that the merge step can add the cart
                    // quantity to matching search results.
                    if(null!=res.cartProducts) cartProduct?.addAll(res.cartProducts!!)
                    presenter.postEventEkLogs(eventLog, activity, txvView, "Search", "Search")
                    // This always requests page 1, using the perPage value given to the
                    // constructor.
                    presenter.searchInteractor?.getSearchProducts(accToken!!,warehouseId,query,1,perPage)
                }.getSubscription()?.subscribe(
                        { response->
                            view?.hideSkeletonLoading()
                            view?.hideSwipeRefresh()
                            view?.hideLinearProgressLoading()
                            // This is null when the response or its data is null. The view still
                            // receives the cart, the config and the pagination values.
                            val mergedList= if(null!=response && null!=response?.data)presenter.addCartQntyToSearchIfPresentInCart(cartProduct, response?.data!!) else null
                            view?.populateSearchProductsInView(mergedList, cartResp,configResponse, response?.meta?.pagination?.totalPages, response?.meta?.pagination?.perPage)
                        },
                        { error ->
                            view?.hideSkeletonLoading()
                            // The exact message text is compared. On a match, the data is cleared
                            // and the app reloads instead of showing a popup.
                            if(error.localizedMessage=="Session Expired! Please login to continue."){
                                view.clearAllDataAndRelaodApp()
                            }else{
                                view?.hideLinearProgressLoading()
                                view?.showMessagePop(presenter.showErrorMsgs(error.localizedMessage ?: ""))
                            }

                        })
    }
}
