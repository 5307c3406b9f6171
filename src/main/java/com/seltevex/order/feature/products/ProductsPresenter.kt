/*
 * Drives the products list of one sub-category tab and the cart editing on its rows. Every public
 * method runs inside ifViewAttached and builds one Rx chain. A chain usually gets a token, logs an
 * event, calls the server, then reads the stored cart, changes it and saves it back. Each chain's
 * subscription goes into compositeDisposable. Cart errors are first sorted by handleCartError, so
 * session, 400 and warehouse cases end in an app reload whichever action failed.
 */
package com.seltevex.order.feature.products

import android.app.Activity
import android.content.Context
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.order.OrderInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils

/**
 * Presenter for the products of one sub-category tab: paging of the products by category and
 * add / update / delete of their cart lines, as SubCategoryPresenter does for the flat list.
 */
class ProductsPresenter(var context: Context?) : BasePresenter<ProductsView>() {

    /**
     * Interactors exist only between attachView and detachView, which is why every use goes
     * through ?.
     */
    private var productsInteractor: ProductsInteractor? = null
    private var cartInteractor: CartInteractor? = null
    private var mainInteractor: MainInteractor? = null
    private var orderInteractor: OrderInteractor? = null

    /**
     * A new set of interactors is built on every attach, so nothing carries over from a previously
     * attached view.
     */
    override fun attachView(view: ProductsView) {
        super.attachView(view)
        productsInteractor = ProductsInteractor()
        cartInteractor = CartInteractor()
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
    }

    /**
     * The interactors are dropped before the base class detaches the view.
     */
    override fun detachView() {
        productsInteractor = null
        cartInteractor = null
        mainInteractor = null
        orderInteractor = null
        super.detachView()
    }

    /**
     * Config and cart come from the database, then one page of the category's products; products
     * already in the cart get their cart quantity.
     */
    fun getProductsByCatgegoryId(accessToken: String, warehouseId: Int, categoryId: Int, page: Int,
                                 eventLogs: EventLogs, activity: Activity, txvView: View) {
        // When offline, both loading indicators are hidden and a toast is shown. No database read
        // or request starts.
        ifViewAttached { view ->
            if (!GlobalUtils.isNetworkAvailable(context)) {
                view.hideSkeletonLoading()
                view.hideSwipeRefresh()
                view.showToast(context?.getString(R.string.error_no_network) ?: "")
                return@ifViewAttached
            }
            // Only the first page shows the skeleton. Later pages load while the rows already
            // shown stay on screen.
            if (page == 1) view.showSkeletonLoading()
            // These locals are filled by the earlier stages, so the subscriber can pass config and
            // cart along with the product page.
            var configResponse = ConfigResponse()
            var cartResponse = CartResponse()
            getConfigsFromDb(view.appDatabase)
                .flatMap {
                    configResponse = it
                    orderInteractor?.getCartFromDb(view.appDatabase)
                }
                .flatMap {
                    cartResponse = it
                    // The badge count is the number of stored cart lines. It is saved before the
                    // products request is sent, so it updates even if that request fails.
                    PreferenceUtils.saveCartCount(it.cartProducts?.size ?: 0, context)
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Sub Category", activity,
                        txvView, "Products By Category")
                    productsInteractor?.getProductsByCategory(accessToken, warehouseId, categoryId, page)
                }
                .getSubscription()
                ?.subscribe({ response ->
                    view.hideSkeletonLoading()
                    // The last cart line of a product gives its quantity, as in the other lists.
                    response.data?.forEach { product ->
                        cartResponse.cartProducts?.lastOrNull { it.product?.id == product.id }
                            ?.let { product.cartQuantity = it.quantity.toString() }
                    }
                    // Products are changed in place, so this list already carries cart quantities.
                    // For example, two stored lines for product 5 holding 2 and 4 give it
                    // cartQuantity "4". totalPages and perPage are null when the response has no
                    // pagination meta.
                    view.populateProductsInView(response.data, page, response.meta?.pagination?.totalPages,
                        response.meta?.pagination?.perPage, cartResponse, configResponse)
                }, { error ->
                    view.hideSkeletonLoading()
                    // A failed page load also stops the pull-to-refresh spinner, which add and
                    // update never touch.
                    view.hideSwipeRefresh()
                    handleCartError(error) { it.showMessagePop(showErrorMsgs(error.localizedMessage ?: "")) }
                })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Adds one product line in order: stock check, token, server add, then the returned line is
     * appended to the stored cart and saved. The row's add button is disabled for the whole chain
     * and enabled again in both handlers.
     */
    fun addProductToCart(productId: Int, priceId: Int, quantity: String, note: String, warehouseId: Int,
                         isProductAlwaysAvailable: Boolean, stock: Int, position: Int,
                         eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            var addToCartResp = CartProduct()
            // quantity must parse as an Int. It is converted for the stock check, while the
            // request itself sends the string.
            view.disableAddBtn(position)
            // The stock check fails with "Out Of Stock" before anything is sent.
            checkIfStockAvailable(view.appDatabase, isProductAlwaysAvailable, stock, quantity.toInt())
                .flatMap { mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Sub Category") }
                .flatMap { token ->
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Add to Cart", activity, txvView, "Sub Category")
                    // The request carries product, price, quantity and note. The warehouse goes as
                    // a separate argument.
                    cartInteractor?.addProductToCart(bearer(token), warehouseId,
                        AddToCartRequest(productId, priceId, quantity, note), context)
                }
                .flatMap {
                    // The server's new line is kept for the cart append below and for updateBtns
                    // in the success handler.
                    addToCartResp = it
                    orderInteractor?.getCartFromDb(view.appDatabase)
                }
                .flatMap { cart ->
                    // The new line is appended to the stored cart; the save goes back to an io thread,
                    // since the cart read answers on the main thread, where Room refuses to write.
                    cart.cartProducts = cart.cartProducts.orEmpty().toMutableList().apply { add(addToCartResp) }
                    orderInteractor?.saveCartToDb(cart, view.appDatabase).getSubscription()
                }
                .getSubscription()
                ?.subscribe({ cart ->
                    view.enableAddBtn(position)
                    // The count comes from the cart just saved, which already holds the new line.
                    PreferenceUtils.saveCartCount(cart.cartProducts?.size ?: 0, context)
                    view.updateBtns(addToCartResp, position, cart)
                    view.showToast("Added to cart successfully.")
                }, { error ->
                    view.enableAddBtn(position)
                    handleCartError(error) { it.showMessagePop(showErrorMsgs(error.localizedMessage ?: "")) }
                })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Sends the update only when the stored cart still holds the line for this product; otherwise
     * the row gets its previous quantity back.
     */
    fun checkIfProductIsInCart(warehouseId: Int, productId: Int, cartProductId: Int, quantity: String,
                               note: String, position: Int, previousQuantity: Int) {
        ifViewAttached { view ->
            orderInteractor?.getCartFromDb(view.appDatabase)?.getSubscription()
                ?.subscribe({ cart ->
                    if (cart.cartProducts?.any { it.id == cartProductId && it.product?.id == productId } == true)
                        view.doCartUpdateApiCall(warehouseId, cartProductId, quantity, note, position, previousQuantity)
                    else
                        view.setPrevQnty(position, previousQuantity)
                }, { error ->
                    view.setPrevQnty(position, previousQuantity)
                    // A failed read also puts the old quantity back and shows the message. Here no
                    // session, 400 or warehouse handling applies.
                    view.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Changes one line's quantity and note. Unlike an add, no stock check runs and no button is
     * disabled. On success, the stored line with cartProductId is swapped for the server's line
     * and the cart is saved.
     */
    fun updateCart(warehouseId: Int, cartProductId: Int, quantity: String, note: String, position: Int,
                   previousQuantity: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            var updateCartResp = CartProduct()
            mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Sub Category")
                ?.flatMap { token ->
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Update to Cart", activity, txvView, "Sub Category")
                    // Only quantity and note are set on the request; product and price are not
                    // given here.
                    cartInteractor?.updateCartProduct(bearer(token), warehouseId, cartProductId,
                        AddToCartRequest(quantity = quantity, note = note), context)
                }
                ?.flatMap {
                    // Kept so the success handler shows the server's version of the line, not the
                    // values typed in.
                    updateCartResp = it
                    orderInteractor?.getCartFromDb(view.appDatabase)
                }
                ?.flatMap { cart ->
                    // The updated line replaces the stored one with the same id.
                    cart.cartProducts = cart.cartProducts.orEmpty()
                        .map { if (it.id == cartProductId) updateCartResp else it }.toMutableList()
                    // If no stored line has this id, the map changes nothing and the cart is saved
                    // as it was.
                    orderInteractor?.saveCartToDb(cart, view.appDatabase).getSubscription()
                }
                ?.getSubscription()
                ?.subscribe({ cart ->
                    view.updateBtns(updateCartResp, position, cart)
                }, { error ->
                    handleCartError(error) {
                        // The old quantity comes back only for errors outside the session, 400 and
                        // warehouse cases, since those reload the app instead.
                        it.setPrevQnty(position, previousQuantity)
                        it.showToast(showErrorMsgs(error.localizedMessage ?: ""))
                    }
                })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Deletes the line, then fetches the cart again and stores it.
     */
    fun deleteCartProduct(cartProdId: Int, warehouseId: Int, position: Int, eventLogs: EventLogs,
                          activity: Activity, txvView: View) {
        // The row's delete button stays disabled until either handler runs.
        ifViewAttached { view ->
            var bearerToken = ""
            view.disableDeleteBtn(position)
            mainInteractor?.getToken(view.appDatabase, context, eventLogs, activity, txvView, "Sub Category")
                ?.flatMap { token ->
                    bearerToken = bearer(token)
                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Delete Cart Product", activity, txvView, "Sub Category")
                    cartInteractor?.deleteCartProduct(bearerToken, cartProdId, context)
                }
                ?.flatMap { orderInteractor?.getCart(bearerToken, warehouseId, context) }
                ?.flatMap { orderInteractor?.saveCartToDb(it, view.appDatabase).getSubscription() }
                ?.getSubscription()
                ?.subscribe({ cart ->
                    view.enableDeleteBtn(position)
                    PreferenceUtils.saveCartCount(cart.cartProducts?.size ?: 0, context)
                    // The full cart comes from the server after the delete, so the count and the
                    // row reflect what the server now holds.
                    view.hideUpdateViewAndShowAddView(cart, position)
                    view.showMessagePop("Cart product deleted successfully.")
                }, { error ->
                    view.enableDeleteBtn(position)
                    // Delete errors show an error dialog, where add and page loads use a message
                    // popup.
                    handleCartError(error) { it.showErrorDialog(showErrorMsgs(error.localizedMessage ?: "")) }
                })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    // An empty token stays empty, so no bare "Bearer " header is sent.
    private fun bearer(token: String) = if (token == "") token else "Bearer $token"

    // Same rules as the other cart screens: an expired session reloads the app, a 400 or a
    // warehouse change clears the cart number and reloads; anything else goes to onOther.
    private fun handleCartError(error: Throwable, onOther: (ProductsView) -> Unit) {
        ifViewAttached { view ->
            val msg = error.localizedMessage ?: ""
            // Checks run in order: the exact session text first, then any message containing
            // "400", then the exact warehouse text. For example, "Cart closed 400" matches the
            // second check and shows "Cart closed " before the reload.
            when {
                msg == "Session Expired! Please login to continue." -> view.clearAllDataAndRelaodApp()
                msg.contains("400") -> {
                    // The stored cart number is blanked before the reload, in both the 400 and the
                    // warehouse case.
                    PreferenceUtils.saveCartNumberToPreference(context, "")
                    view.showErrorMsgAndReloadApp(msg.substringBefore("400"))
                }
                msg == "warehouse change" -> {
                    PreferenceUtils.saveCartNumberToPreference(context, "")
                    view.showErrorMsgAndReloadApp("Your cart is in different warehouse.")
                }
                else -> onOther(view)
            }
        }
    }
}
