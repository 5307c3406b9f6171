/*
 * Wraps the cart endpoints in RxJava Singles that turn each HTTP response into either a value or a
 * Throwable whose message can be shown to the user. Each network method first reads the cart
 * number from preferences, then picks the API overload with or without a token depending on
 * whether accessToken is empty. It then sorts the response in a fixed order: usable body or 204
 * first, then 401, 500, 400 with a parsed error code, and finally a generic branch.
 * deleteCartResponseFromDb is separate and only clears locally stored cart data through the Room
 * DAO.
 */
package com.seltevex.order.feature.shared.repository

import android.content.Context
import android.util.Log
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.response.BaseResponse
import com.seltevex.order.feature.shared.model.response.CartProduct
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response

class CartRepository : BaseRepository() {

    /**
     * Adds an item to the cart identified by the stored cart number; the request is passed through
     * getGlobalUtils before sending, in both overloads.
     */
    fun addProductToCart(
        accessToken: String,
        warehouseId: Int,
        addToCartRequest: AddToCartRequest,
        context: Context?
    ): Single<CartProduct> {
        // Single.create defers the work, so preferences are read and a new request is made on
        // every subscription, not when this method is called.
        return Single.create { emitter ->
            val cartNumber = PreferenceUtils.getCartNumberFromPreference(context)
            // Without an access token the API's default header values are used
            val subscription = if (accessToken == "") {
                apiService?.addItemToCart(
                    warehouseId = warehouseId,
                    cartNumber = cartNumber,
                    request = this.getGlobalUtils(addToCartRequest)
                )
            } else {
                apiService?.addItemToCart(
                    accessToken, warehouseId = warehouseId, cartNumber = cartNumber,
                    request = getGlobalUtils(addToCartRequest)
                )
            }

            subscription?.getSubscription()
                ?.subscribe({ callResponse: Response<BaseResponse<CartProduct>> ->
                    if (callResponse.body() != null && callResponse.body()?.data != null) {
                        emitter.onSuccess(callResponse.body()?.data!!)
                    } else if (callResponse.code() == 401) {
                        emitter.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (callResponse.code() == 500) {
                        emitter.onError(Throwable("Error in Server"))
                    } else if (callResponse.code() == 400) {
                        // The error body is read once and the same string is parsed for both the
                        // numeric code and the message.
                        val err = callResponse.errorBody()?.string()
                        val code = getErrorCode(err ?: "")
                        val error = getErrorMessage(err ?: "")
                        Log.d("cartAddCode", code.toString())
                        // Only error code 100 gets "400" appended, so a message "Out of stock"
                        // becomes "Out of stock400"; any other 400 keeps the bare message.
                        if (code == 100) {
                            emitter.onError(Throwable("${error}400"))
                        } else {
                            // A null parsed message becomes an empty Throwable message rather than
                            // a null one.
                            emitter.onError(Throwable(error ?: ""))
                        }
                    } else {
                        // Any status not matched above ends here, including a successful status
                        // whose body or data was null; there errorBody is treated as an empty
                        // string.
                        val err = callResponse.errorBody()?.string() ?: ""
                        val error = getErrorMessage(err)
                        emitter.onError(Throwable(error))
                    }
                }, {
                    // Failures of the call itself lose the original throwable; every such failure
                    // reaches the subscriber as this one fixed message.
                    emitter.onError(Throwable("Something went wrong."))
                })
        }
    }

    /**
     * Same flow and status mapping as addProductToCart, but it targets one existing cart line by
     * cartProductId and logs no error code.
     */
    fun updateCartProduct(
        accessToken: String,
        warehouseId: Int,
        cartProductId: Int,
        updateCartRequest: AddToCartRequest,
        context: Context?
    ): Single<CartProduct> {
        return Single.create { emitter ->
            val cartNumber = PreferenceUtils.getCartNumberFromPreference(context)
            val subscription = if (accessToken == "") {
                apiService?.updateCart(
                    warehouseId = warehouseId,
                    cartNumber = cartNumber,
                    cartProductId = cartProductId,
                    request = getGlobalUtils(updateCartRequest)
                )
            } else {
                apiService?.updateCart(
                    accessToken, warehouseId = warehouseId, cartNumber = cartNumber, cartProductId = cartProductId,
                    request = getGlobalUtils(updateCartRequest)
                )
            }

            subscription?.getSubscription()
                ?.subscribe({ callResponse: Response<BaseResponse<CartProduct>> ->
                    if (callResponse.body() != null && callResponse.body()?.data != null) {
                        emitter.onSuccess(callResponse.body()?.data!!)
                    } else if (callResponse.code() == 401) {
                        emitter.onError(Throwable("Session Expired! Please login to continue."))
                    } else if (callResponse.code() == 500) {
                        emitter.onError(Throwable("Error in Server"))
                    } else if (callResponse.code() == 400) {
                        val err = callResponse.errorBody()?.string()
                        val code = getErrorCode(err ?: "")
                        val error = getErrorMessage(err ?: "")
                        if (code == 100) {
                            emitter.onError(Throwable("${error}400"))
                        } else {
                            emitter.onError(Throwable(error ?: ""))
                        }
                    } else {
                        val err = callResponse.errorBody()?.string() ?: ""
                        val error = getErrorMessage(err)
                        emitter.onError(Throwable(error))
                    }
                }, {
                    emitter.onError(Throwable("Something went wrong."))
                })
        }
    }

    /**
     * Unlike add and update, the warehouse id comes from preferences instead of a parameter, and
     * success yields a fixed confirmation string instead of server data.
     */
    fun deleteCartProduct(
        accessToken: String,
        cartProductId: Int,
        context: Context?
    ): Single<String> {
        return Single.create { emitter ->
            val cartNumber = PreferenceUtils.getCartNumberFromPreference(context)
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
            val subscription = if (accessToken == "") {
                apiService?.deleteCartProduct(
                    cartProductId = cartProductId,
                    cartNumber = cartNumber,
                    warehouseId = warehouseId
                )
            } else {
                apiService?.deleteCartProduct(
                    accessToken, cartProductId = cartProductId, cartNumber = cartNumber,
                    warehouseId = warehouseId
                )
            }

            subscription?.getSubscription()?.subscribe({ callResponse: Response<String> ->
                if (callResponse.code() == 204) {
                    emitter.onSuccess("Cart product deleted successfully.")
                } else if (callResponse.code() == 401) {
                    emitter.onError(Throwable("Session Expired! Please login to continue."))
                } else if (callResponse.code() == 500) {
                    emitter.onError(Throwable("Error in Server"))
                } else if (callResponse.code() == 400) {
                    val err = callResponse.errorBody()?.string()
                    val code = getErrorCode(err ?: "")
                    val error = getErrorMessage(err ?: "")
                    // The parsed error code is logged under the same tag as in addProductToCart.
                    Log.d("cartAddCode", code.toString())
                    if (code == 100) {
                        emitter.onError(Throwable("${error}400"))
                    } else {
                        emitter.onError(Throwable(error ?: ""))
                    }
                } else {
                    val err = callResponse.errorBody()?.string() ?: ""
                    val error = getErrorMessage(err)
                    emitter.onError(Throwable(error))
                }
            }, {
                emitter.onError(Throwable("Something went wrong."))
            })
        }
    }

    /**
     * Removes locally cached cart rows for the given cart number and emits true once the delete
     * action finishes.
     */
    fun deleteCartResponseFromDb(
        appDatabase: AppDatabase?,
        cartNumber: String
    ): Single<Boolean> {
        return Completable.fromAction {
            // With a null database or DAO this does nothing and the Single still emits true; an
            // exception thrown by delete is delivered as onError instead.
            appDatabase?.appDao()?.delete(cartNumber)
        }.toSingleDefault(true)
    }
}
