/*
 * Wraps checkout-related HTTP calls (promo codes, delivery addresses, payment methods, cart
 * confirmation, pickup checkout, coupon checks, payment posting) and local caching of payment
 * methods and delivery addresses as RxJava Singles. Each network method builds a Single whose
 * emitter subscribes to an apiService call after passing it through getSubscription. It then maps
 * the response to onSuccess with either the whole body or its data field, or to onError with a
 * message chosen by status code. The database methods use an AppDatabase passed in by the caller
 * and close it once their single write or read finishes. apiService, getGlobalUtils,
 * getErrorMessage and getErrorCode are inherited from BaseRepository.
 */
package com.seltevex.order.feature.shared.repository

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.request.CheckoutPickUpRequest
import com.seltevex.order.feature.shared.model.request.DeliveryAddressRequest
import com.seltevex.order.feature.shared.model.request.PostPaymentRequest
import com.seltevex.order.feature.shared.model.response.AvailablePromoCode
import com.seltevex.order.feature.shared.model.response.CheckoutResponse
import com.seltevex.order.feature.shared.model.response.CouponResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddress
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.utils.extensions.getSubscription

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps no state of its own; every method builds a new cold Single, so nothing is requested or
 * stored until a caller subscribes.
 */
class CheckoutRepository : BaseRepository() {

    /**
     * Only this method and postPayment test isSuccessful first. Here a 2xx response with a null
     * body or null data fails with the generic message. Non-2xx codes go through the status
     * checks.
     */
    fun getPromoCodes(cartId: Int): Single<List<AvailablePromoCode>> {
        // If apiService is null, the safe-call chain does nothing and the emitter is never
        // signalled, so the returned Single neither succeeds nor fails.
        return Single.create { emitter ->
            apiService?.getAvailablePromoCodes(
                cartId = cartId
            )?.run {
                // The call is passed through getSubscription before subscribing. The resulting
                // subscription is handed to setDisposable below, so disposing the Single also
                // disposes the network subscription.
                getSubscription(this)
            }?.subscribe(
                { result ->
                    if (result.isSuccessful) {
                        // A successful response whose body or data is null is reported through
                        // onError, as the closest-location call does.
                        if (result.body() != null && result.body()?.data != null) {
                            // The elvis throw cannot fire because data was checked non-null just
                            // above; it only turns the nullable value into the non-null type
                            // onSuccess needs.
                            emitter.onSuccess(result.body()?.data ?: throw NullPointerException())
                        } else emitter.onError(Throwable("Something went wrong."))
                    } else {
                        // 401 and 500 get fixed messages. Any other failing code is turned into a
                        // message by getErrorMessage on the error body text, which is an empty
                        // string when there is no error body.
                        if (result.code() == 401) {
                            emitter.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (result.code() == 500) {
                            emitter.onError(Throwable("Error in Server"))
                        } else {
                            emitter.onError(
                                Throwable(
                                    getErrorMessage(
                                        result.errorBody()?.string() ?: ""
                                    )
                                )
                            )
                        }
                    }
                },
                { throwable: Throwable? ->
                    emitter.onError(Throwable(throwable?.localizedMessage))
                }
            )?.let { emitter.setDisposable(it) }
        }
    }

    /**
     * Success here depends on the body and its data being non-null, not on the status code. It
     * emits the whole response body rather than data, which is the shape
     * saveDeliveryAddressResponseToDb stores.
     */
    fun getDeliveryAddress(accessToken: String): Single<DeliveryAddressResponse> {
        return Single.create { emitter ->
            apiService?.getDeliveryAddress(
                accessToken
            )?.run {
                getSubscription(this)
            }?.subscribe(
                { result ->
                    if (result.body() != null && result.body()?.data != null) {
                        // Emits the wrapper object, not data, even though data is the field that
                        // was checked.
                        emitter.onSuccess(result.body() ?: throw NullPointerException())
                    } else {
                        // This branch is also reached by a 2xx response whose data is null. Such a
                        // response with a code other than 401 or 500 ends in the getErrorMessage
                        // branch.
                        if (result.code() == 401) {
                            emitter.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (result.code() == 500) {
                            emitter.onError(Throwable("Error in Server"))
                        } else {
                            emitter.onError(
                                Throwable(
                                    getErrorMessage(
                                        result.errorBody()?.string() ?: ""
                                    )
                                )
                            )
                        }
                    }
                },
                { t: Throwable? ->
                    emitter.onError(Throwable(t?.localizedMessage ?: ""))
                }
            )?.let { emitter.setDisposable(it) }
        }
    }

    /**
     * Updates the address identified by addressId. The request object is turned into the call's
     * body by getGlobalUtils, and only the returned data object is emitted.
     */
    fun updateDeliveryAddress(
        accessToken: String,
        addressId: Int,
        deliveryAddressRequest: DeliveryAddressRequest
    ): Single<DeliveryAddress> {
        // The subscription made below is not passed to setDisposable, unlike in getPromoCodes.
        return Single.create { emitter ->
            apiService
                ?.updateDeliveryAddress(
                    accessToken,
                    addressId = addressId,
                    body = getGlobalUtils(deliveryAddressRequest)
                )?.run {
                    // Same getSubscription wrapping as the other network calls, so threading is
                    // whatever that helper applies.
                    getSubscription(this)
                }?.subscribe(
                    { result ->
                        if (result.body() != null && result.body()?.data != null) {
                            // Emits only the DeliveryAddress held in data, not the surrounding
                            // response.
                            emitter.onSuccess(result.body()?.data ?: throw NullPointerException())
                        } else {
                            if (result.code() == 401) {
                                // Status handling matches getDeliveryAddress: fixed texts for 401
                                // and 500, parsed error body otherwise.
                                emitter.onError(Throwable("Session Expired! Please login to continue."))
                            } else if (result.code() == 500) {
                                emitter.onError(Throwable("Error in Server"))
                            } else {
                                emitter.onError(
                                    Throwable(
                                        getErrorMessage(
                                            result.errorBody()?.string() ?: ""
                                        )
                                    )
                                )
                            }
                        }
                    },
                    { t: Throwable? ->
                        emitter.onError(Throwable(t?.localizedMessage ?: "Something went wrong."))
                    }
                )
        }
    }

    /**
     * Creates a new address. It has the same body conversion and response handling as
     * updateDeliveryAddress, but no address id is sent.
     */
    fun postDeliveryAddress(
        accessToken: String,
        deliveryAddressRequest: DeliveryAddressRequest
    ): Single<DeliveryAddress> {
        // The subscription is not handed to setDisposable, as in updateDeliveryAddress.
        return Single.create { emitter ->
            apiService
                ?.postDeliveryAddress(
                    accessToken,
                    body = getGlobalUtils(deliveryAddressRequest)
                )?.run {
                    getSubscription(this)
                }?.subscribe(
                    { result ->
                        if (result.body() != null && result.body()?.data != null) {
                            // Emits the created DeliveryAddress from data.
                            emitter.onSuccess(result.body()?.data ?: throw NullPointerException())
                        } else {
                            if (result.code() == 401) {
                                emitter.onError(Throwable("Session Expired! Please login to continue."))
                            } else if (result.code() == 500) {
                                emitter.onError(Throwable("Error in Server"))
                            } else {
                                emitter.onError(
                                    Throwable(
                                        getErrorMessage(
                                            result.errorBody()?.string() ?: ""
                                        )
                                    )
                                )
                            }
                        }
                    },
                    { t: Throwable? ->
                        emitter.onError(Throwable(t?.localizedMessage ?: "Something went wrong."))
                    }
                )
        }
    }

    /**
     * Takes no token and no arguments. It emits the full response wrapper so it can be passed
     * straight to savePaymentMethodResponseToDb.
     */
    fun getPaymentMethods(): Single<PaymentMethodResponse> {
        // A null apiService leaves this Single without any signal.
        return Single.create { emitter ->
            apiService?.getPaymentMethods(
            )?.run {
                getSubscription(this)
            }?.subscribe(
                { result ->
                    if (result.body() != null && result.body()?.data != null) {
                        // Whole body is emitted once both body and data are present.
                        emitter.onSuccess(result.body() ?: throw NullPointerException())
                    } else {
                        if (result.code() == 401) {
                            emitter.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (result.code() == 500) {
                            emitter.onError(Throwable("Error in Server"))
                        } else {
                            emitter.onError(
                                Throwable(
                                    getErrorMessage(
                                        result.errorBody()?.string() ?: ""
                                    )
                                )
                            )
                        }
                    }
                },
                { t: Throwable? ->
                    emitter.onError(Throwable(t?.localizedMessage ?: "Something went wrong."))
                }
            )?.let { emitter.setDisposable(it) }
        }
    }

    //save Payment method reponse in Db

    fun savePaymentMethodResponseToDb(
        paymentMethodResponse: PaymentMethodResponse,
        appDatabase: AppDatabase?
    ): Single<PaymentMethodResponse> {
        // fromAction runs the write only when the result is subscribed. toSingleDefault then emits
        // the same response that was passed in, so a chain can go on using it after caching. With
        // a null appDatabase, nothing is written and the response is still emitted.
        return Completable.fromAction {
            // Delegates the write to the DAO; what is stored and how conflicts are handled is
            // decided there.
            appDatabase?.appDao()?.savePaymentMethodsToDb(paymentMethodResponse)
            // Closes the database right after this one write, so the caller must pass an open
            // instance for each call.
            appDatabase?.close()
        }.toSingleDefault(paymentMethodResponse)
    }

    /**
     * Reads the cached payment methods through the DAO's reactive query. It closes the database on
     * both the result path and the error path before forwarding the outcome.
     */
    fun getPaymentMethodResponseFromDb(appDatabase: AppDatabase?): Single<PaymentMethodResponse> {
        // If appDatabase or its DAO is null, nothing is subscribed and the Single never signals.
        return Single.create { emitter ->
            appDatabase?.appDao()?.getPaymentMethodsFromDb()?.run {
                // Database query goes through the same getSubscription helper as the network
                // calls.
                getSubscription(this)
            }?.subscribe(
                { result ->
                    appDatabase.close()
                    // The database is already closed when downstream receives the result.
                    emitter.onSuccess(result)
                },
                { throwable ->
                    appDatabase.close()
                    // Only the localized message of the DAO error is kept; the original exception
                    // type is not passed on.
                    emitter.onError(Throwable(throwable.localizedMessage))
                }
            )
        }
    }

    //save DeliveryAddress method reponse in Db

    fun saveDeliveryAddressResponseToDb(
        deliveryAddressResponse: DeliveryAddressResponse,
        appDatabase: AppDatabase?
    ): Single<DeliveryAddressResponse> {
        // Same pattern as savePaymentMethodResponseToDb: the write happens on subscription, then
        // the database is closed, then the unchanged response is emitted.
        return Completable.fromAction {
            // DAO call stores the whole wrapper emitted by getDeliveryAddress.
            appDatabase?.appDao()?.saveDeliveryAddResponseToDb(deliveryAddressResponse)
            // Closed immediately after the write, so this AppDatabase cannot be reused afterwards.
            appDatabase?.close()
        }.toSingleDefault(deliveryAddressResponse)
    }

    /**
     * Mirror of getPaymentMethodResponseFromDb for delivery addresses, including closing the
     * database on both outcomes.
     */
    fun getDeliveryAddressResponseFromDb(appDatabase: AppDatabase?): Single<DeliveryAddressResponse> {
        return Single.create { emitter ->
            appDatabase?.appDao()?.getDeliveryAddressResponseFromDb()?.run {
                // Same getSubscription wrapping as the other DAO read.
                getSubscription(this)
            }?.subscribe(
                { result ->
                    appDatabase.close()
                    // Result is emitted after the database has been closed.
                    emitter.onSuccess(result)
                },
                { throwable ->
                    appDatabase.close()
                    // Error is rewrapped with only its localized message.
                    emitter.onError(Throwable(throwable.localizedMessage))
                }
            )
        }

    }

    /**
     * Confirms the cart for delivery, using the chosen address, payment method, promo code and
     * note. It emits the CheckoutResponse taken from data.
     */
    fun confirmCartApiCall(
        accessToken: String,
        deliveryAddressId: String,
        paymentMethodId: String,
        promoCode: String,
        note: String
    ): Single<CheckoutResponse> {
        // The subscription below is not passed to setDisposable.
        return Single.create { emitter ->
            apiService?.confirmCartCheckout(
                accessToken = accessToken,
                deliveryId = deliveryAddressId,
                paymentMethodId = paymentMethodId,
                code = promoCode,
                note = note
            )?.run {
                getSubscription(this)
            }?.subscribe(
                { result ->
                    if (result.body() != null && result.body()?.data != null) {
                        // Emits data once body and data are present.
                        emitter.onSuccess(result.body()?.data ?: throw NullPointerException())
                    } else {
                        if (result.code() == 401) {
                            emitter.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (result.code() == 500) {
                            emitter.onError(Throwable("Error in Server"))
                        } else {
                            // A 400 is handled separately from other failing codes. Its error body
                            // is read once into a local, so both getErrorCode and getErrorMessage
                            // can use the same text, because a response body's string can be
                            // consumed only once.
                            if (result.code() == 400) {
                                val errorBody = result.errorBody()?.string()
                                val errorCode = getErrorCode(errorBody ?: "")
                                val message = getErrorMessage(errorBody ?: "")
                                // When the error code is 100, "400" is appended to the message.
                                // For example, a message "X" becomes "X400", which sets this case
                                // apart in the message text only.
                                if (errorCode == 100) {
                                    emitter.onError(Throwable(message + "400"))
                                } else {
                                    emitter.onError(Throwable(message))
                                }
                            } else {
                                // Codes other than 400, 401 and 500 just surface the parsed error
                                // message.
                                emitter.onError(
                                    Throwable(getErrorMessage(result.errorBody()?.string() ?: ""))
                                )


                            }

                        }
                    }
                },
                { t: Throwable? ->
                    emitter.onError(Throwable(t?.localizedMessage ?: ""))
                }
            )
        }
    }

    /**
     * Pickup variant of confirmCartApiCall. The whole request object becomes the body through
     * getGlobalUtils, and a 400 gets the same error-code-100 suffix handling.
     */
    fun checkoutPickUpApiCall(
        bearerToken: String,
        checkoutPickUpRequest: CheckoutPickUpRequest
    ): Single<CheckoutResponse> {
        // Subscription here is also not registered with setDisposable.
        return Single.create { emitter ->
            apiService
                ?.checkoutPickup(
                    accessToken = bearerToken,
                    body = getGlobalUtils(checkoutPickUpRequest)
                )?.run {
                    // Same getSubscription wrapping as the delivery checkout.
                    getSubscription(this)
                }?.subscribe(
                    { result ->
                        if (result.body() != null && result.body()?.data != null) {
                            // Emits the CheckoutResponse from data.
                            emitter.onSuccess(result.body()?.data ?: throw NullPointerException())
                        } else {
                            if (result.code() == 401) {
                                emitter.onError(Throwable("Session Expired! Please login to continue."))
                            } else if (result.code() == 500) {
                                emitter.onError(Throwable("Error in Server"))
                            } else {
                                // As in confirmCartApiCall, a 400 reads the error body once and
                                // appends "400" to the message when getErrorCode returns 100.
                                if (result.code() == 400) {
                                    val errorBody = result.errorBody()?.string()
                                    val errorCode = getErrorCode(errorBody ?: "")
                                    val message = getErrorMessage(errorBody ?: "")
                                    if (errorCode == 100) {
                                        emitter.onError(Throwable(message + "400"))
                                    } else {
                                        emitter.onError(Throwable(message))
                                    }
                                } else {
                                    emitter.onError(
                                        Throwable(
                                            getErrorMessage(
                                                result.errorBody()?.string() ?: ""
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    },
                    { t: Throwable? ->
                        emitter.onError(Throwable(t?.localizedMessage ?: ""))
                    }
                )
        }
    }

    /**
     * Validates a coupon for the given cart and emits the CouponResponse held in data. A response
     * without data is treated as a failure and goes through the usual status checks.
     */
    fun checkCoupon(
        accessToken: String,
        couponCode: String,
        cartId: Int
    ): Single<CouponResponse> {
        // Unlike the checkout calls, this one registers its subscription with setDisposable.
        return Single.create { emitter ->
            apiService?.checkCouponCode(
                accessToken,
                cartId = cartId,
                code = couponCode
            )?.run {
                getSubscription(this)
            }?.subscribe(
                { result ->
                    if (result.body() != null && result.body()?.data != null) {
                        emitter.onSuccess(result.body()?.data ?: throw NullPointerException())
                    } else {
                        if (result.code() == 401) {
                            emitter.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (result.code() == 500) {
                            emitter.onError(Throwable("Error in Server"))
                        } else {
                            emitter.onError(
                                Throwable(
                                    getErrorMessage(
                                        result.errorBody()?.string() ?: ""
                                    )
                                )
                            )
                        }
                    }
                },
                { t: Throwable? ->
                    emitter.onError(Throwable(t?.localizedMessage))
                }
            )?.let { emitter.setDisposable(it) }
        }
    }

    /**
     * Sends a payment for the given warehouse. Success depends only on isSuccessful, and the
     * response body is ignored, so callers get no payload back.
     */
    fun postPayment(
        accessToken: String,
        warehouseID: String,
        postPaymentRequest: PostPaymentRequest
    ): Single<Any> {
        // The explicit Any type argument lets the empty-string placeholder below be emitted as the
        // Single's value.
        return Single.create<Any> { emitter ->
            apiService?.postPayment(
                warehouseID,
                accessToken = accessToken,
                requestBody = this.getGlobalUtils(postPaymentRequest)
            )?.run {
                // The call is wrapped by getSubscription like every other request here.
                getSubscription(this)
            }?.subscribe(
                { result ->
                    if (result.isSuccessful) {
                        // The emitted value carries no data; subscribers only learn that the
                        // request succeeded.
                        emitter.onSuccess("")
                    } else {
                        if (result.code() == 401) {
                            // Failing codes use the same 401 and 500 texts and parsed error body
                            // as the other calls.
                            emitter.onError(Throwable("Session Expired! Please login to continue."))
                        } else if (result.code() == 500) {
                            emitter.onError(Throwable("Error in Server"))
                        } else {
                            emitter.onError(
                                Throwable(
                                    getErrorMessage(
                                        result.errorBody()?.string() ?: ""
                                    )
                                )
                            )
                        }
                    }
                },
                { throwable ->
                    emitter.onError(Throwable(throwable.localizedMessage))
                }
            )

        }
    }
}
