/*
 * Passes every checkout operation straight to one CheckoutRepository and hands its RxJava Single
 * back unchanged, so nothing runs until a caller subscribes. The calls cover delivery addresses
 * (fetch, create, update and local database copies), payment methods (fetch and local database
 * copies), coupon and promo-code lookups, cart confirmation, payment posting and pick-up checkout.
 * The repository is the only state, and no method depends on another having been called first.
 */
package com.seltevex.order.feature.checkout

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
import com.seltevex.order.feature.shared.repository.CheckoutRepository
import io.reactivex.Single

class CheckoutInteractor {

    /**
     * Created with the interactor and shared by all of its methods; no other field is kept.
     */
    private val checkoutRepository = CheckoutRepository()

    fun postDeliveryAddress(
        accessToken: String,
        deliveryAddressRequest: DeliveryAddressRequest
    ): Single<DeliveryAddress> {
        return checkoutRepository.postDeliveryAddress(
            accessToken,
            deliveryAddressRequest
        )
    }

    fun getDeliveryAddress(accessToken: String): Single<DeliveryAddressResponse> {
        return checkoutRepository.getDeliveryAddress(accessToken)
    }

    fun getPaymentMethods(): Single<PaymentMethodResponse> {
        return checkoutRepository.getPaymentMethods()
    }

    /**
     * Pairs with getPaymentMethodsFromDb: what is saved here is what that method reads back. The
     * nullable database is passed on as is and is not checked in this class.
     */
    fun savePaymentMethodsToDb(
        paymentMethodResponse: PaymentMethodResponse,
        appDatabase: AppDatabase?
    ): Single<PaymentMethodResponse> {
        return checkoutRepository.savePaymentMethodResponseToDb(paymentMethodResponse, appDatabase)
    }

    fun getPaymentMethodsFromDb(appDatabase: AppDatabase?): Single<PaymentMethodResponse> {
        return checkoutRepository.getPaymentMethodResponseFromDb(appDatabase)
    }


    /**
     * Reads the delivery-address copy that saveDeliveryAddressResponseToDb writes, with the same
     * unchecked nullable database.
     */
    fun getDeliveryAddressResponseFromDb(appDatabase: AppDatabase?): Single<DeliveryAddressResponse> {
        return checkoutRepository.getDeliveryAddressResponseFromDb(appDatabase)
    }

    fun saveDeliveryAddressResponseToDb(
        deliveryAddressResponse: DeliveryAddressResponse,
        appDatabase: AppDatabase?
    ): Single<DeliveryAddressResponse> {
        return checkoutRepository.saveDeliveryAddressResponseToDb(
            deliveryAddressResponse,
            appDatabase
        )
    }

    /**
     * The parameter spelling acessToken is kept as written; all five values reach the repository
     * in the order they arrive.
     */
    fun confirmCartApiCall(
        acessToken: String,
        deliveryAddressId: String,
        paymentMethodId: String,
        couponCode: String,
        note: String
    ): Single<CheckoutResponse> {
        return checkoutRepository.confirmCartApiCall(
            acessToken,
            deliveryAddressId,
            paymentMethodId,
            couponCode,
            note
        )
    }

    fun updateDeliveryAddress(accessToken: String, addressId: Int, deliveryAddressRequest: DeliveryAddressRequest): Single<DeliveryAddress> {
        return checkoutRepository.updateDeliveryAddress(accessToken, addressId, deliveryAddressRequest)
    }

    fun checkCouponCode(accessToken: String, cartId: Int, couponCode: String): Single<CouponResponse> {
        // The repository takes the coupon code before the cart id, so the arguments are swapped
        // here and must follow that order if either signature changes.
        return checkoutRepository.checkCoupon(accessToken, couponCode, cartId)
    }

    fun postPayment(
        accessToken: String,
        warehouseId: String,
        postPaymentRequest: PostPaymentRequest
    ): Single<Any> {
        // The Single's value is typed Any, so callers can only tell success from error.
        return checkoutRepository.postPayment(accessToken, warehouseId, postPaymentRequest)
    }

    /**
     * This is the only network call here that takes no token; the cart id is the sole argument.
     */
    fun getAvailablePromoCodes(cartId:Int): Single<List<AvailablePromoCode>> {
        return checkoutRepository.getPromoCodes(cartId)

    }

    fun doCheckoutPickUp(
        bearerToken: String,
        checkoutPickUpRequest: CheckoutPickUpRequest
    ): Single<CheckoutResponse> {
        return checkoutRepository.checkoutPickUpApiCall(bearerToken, checkoutPickUpRequest)
    }


}
