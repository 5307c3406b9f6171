package com.seltevex.order.feature.account

import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.cart.CartInteractor
import com.seltevex.order.feature.checkout.CheckoutInteractor
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.model.request.AddToCartRequest
import com.seltevex.order.feature.shared.model.request.DeliveryAddressRequest
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.feature.splash.SplashInteractor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** What the account screens need before they open: the config in the database, and orders to show. */
object AccountFixtures {
    /** Whether a request starting with [prefix] reached the server after the first [mark] ones. */
    fun requested(mark: Int, prefix: String) =
        server.requestLog.drop(mark).any { it.startsWith(prefix) }

    /** The config as the splash screen saves it: the order colours, currency and user groups come from here. */
    fun saveConfig() {
        val splash = SplashInteractor()
        // Fetched and saved through the splash screen's interactor, both awaited while the main
        // looper idles.
        splash.saveConfigResponseToDb(splash.getConfigs().await(), AppDatabase.getAppDatabase(app)).await()
    }

    /** Places a delivery order for the seed user through the app's cart and checkout calls; its id. */
    fun placeOrder(): Int {
        // A direct login gives a bearer token without touching the saved session.
        val bearer = "Bearer " + MainInteractor().doLogin(LoginRequest(username = "sita@example.com", password = "secret123"))
            .await().accessToken
        val user = server.shop.user("sita@example.com")
        // Empties the server-side cart under the shop lock, so an earlier order's lines do not add
        // to this one.
        synchronized(server.shop) { server.shop.cartOf(user)?.lines?.clear() }
        // Five cups of tea (always in stock) reach the minimum order
        CartInteractor().addProductToCart(bearer, 1, AddToCartRequest(104, 505, "5"), app).await()
        val checkout = CheckoutInteractor()
        // Reuses the user's first address and posts a new one only when there is none, so repeated
        // calls do not pile up addresses.
        val address = synchronized(server.shop) { server.shop.addresses.firstOrNull { it.userId == user.id }?.id }
            ?: checkout.postDeliveryAddress(bearer, DeliveryAddressRequest("Home", 27.71, 85.32, true, "Sita", "9800000001",
                "Thamel")).await().id
        // The !! fails the fixture if the confirmed order comes back without an id.
        return checkout.confirmCartApiCall(bearer, address.toString(), "1", "", "Ring twice").await().id!!
    }
}
