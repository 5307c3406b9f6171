/*
 * Checks the app's Room DAO by saving each cached response type and reading it back. Response
 * objects are parsed from JSON text with Gson. save and read run the DAO calls on the io scheduler
 * and block until they finish. Each test starts from a newly built database instance. The cart
 * tests also cover what reading an empty table does, that a later save is the one read back, and
 * that a delete by cart number leaves nothing to read.
 */
package com.seltevex.order.database

import androidx.room.EmptyResultSetException
import com.google.gson.Gson
import com.seltevex.order.AppTestSupport
import com.seltevex.order.database.room.AppDao
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.model.HomeReArrangedModel
import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.feature.shared.model.response.FeedbackResponseModel
import com.seltevex.order.feature.shared.model.response.HomeReArranged
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each response the app caches is saved and read back through the app's own database. */
@RunWith(RobolectricTestRunner::class)
class AppDaoTest {
    /**
     * One Gson instance parses every fixture. Keys map to fields by the model's Gson rules; the
     * account test needs refresh_token to land in refreshToken.
     */
    private val gson = Gson()
    private lateinit var db: AppDatabase
    private lateinit var dao: AppDao

    private fun <T> json(text: String, type: Class<T>): T = gson.fromJson(text, type)

    /** Room refuses the main thread, so saves and reads run on io as the repositories run them. */
    private fun save(block: () -> Unit) = Completable.fromAction(block).subscribeOn(Schedulers.io()).blockingAwait()

    /**
     * blockingGet rethrows a failed query, wrapping it if it is a checked exception. That is why
     * the cart tests accept EmptyResultSetException either as thrown or as the cause.
     */
    private fun <T> read(single: Single<T>): T = single.subscribeOn(Schedulers.io()).blockingGet()

    @Before
    fun open() {
        // Clearing the app's process-wide instance makes getAppDatabase below build one for this
        // test instead of returning one left from an earlier test.
        AppTestSupport.freshDatabase()
        // The !! fails the setup if no database is returned.
        db = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication())!!
        dao = db.appDao()
    }

    @Test
    fun catalogueCachesRoundTrip() {
        // The config nests warehouse and payment-method lists. The asserts check that both survive
        // the save and the read, not just the top-level fields.
        save { dao.saveSiteConfigsToDb(json("""{"id":1,"currency":"NRs","minimumPrice":500,"checkStock":true,
            "warehouse":[{"id":2,"title":"Kathmandu"}],"paymentMethod":[{"id":3,"title":"Cash"}]}""", ConfigResponse::class.java)) }
        val config = read(dao.getSiteConfigsFromDb())
        assertEquals("NRs", config.currency)
        assertEquals(true, config.checkStock)
        assertEquals("Kathmandu", config.warehouse!![0].title)
        assertEquals("Cash", config.paymentMethod!![0].title)

        // This is a paged product response: meta holds the pagination, and unitPrice carries
        // markedPrice as a string.
        save { dao.saveAllProductsToDb(json("""{"meta":{"pagination":{"total":1}},"data":[{"id":7,"title":"Momo",
            "unitPrice":[{"id":9,"markedPrice":"150"}]}]}""", ProductResponse::class.java)) }
        assertEquals("Momo", read(dao.getAllProductsFromDB()).data!![0].title)

        save { dao.saveCategoriesToDb(json("""{"data":[{"id":4,"title":"Snacks"}]}""", CategoryResponse::class.java)) }
        assertEquals("Snacks", read(dao.getCategoriesFromDB()).data!![0].title)

        // Built directly in code; only its type field is checked after the read.
        save { dao.saveHomeReArrangedToDb(HomeReArrangedModel(homeRearrangedModel = listOf(HomeReArranged(type = "services")))) }
        assertEquals("services", read(dao.getHomeReArranged()).homeRearrangedModel!![0].type)

        // Offers are stored as the data list of a parsed product response, wrapped in
        // OfferReArrangedDbModel.
        save { dao.saveOffersToDb(OfferReArrangedDbModel(offerList = json("""{"data":[{"id":8,"title":"Juice"}]}""",
            ProductResponse::class.java).data)) }
        assertEquals("Juice", read(dao.getOffersFromDb()).offerList!![0].title)
    }

    @Test
    fun accountCachesRoundTrip() {
        // The token response uses snake_case keys, so reading refreshToken back checks both the
        // key mapping and the save.
        save { dao.saveLoginResponseToDb(json("""{"access_token":"a1","refresh_token":"r1","expires_in":3600}""", LoginResponse::class.java)) }
        assertEquals("r1", read(dao.getLoginResponseFromDb()).refreshToken)

        save { dao.saveProfileToDb(json("""{"id":42,"email":"jane@shop.example","firstName":"Jane"}""", SignUpResponse::class.java)) }
        val profile = read(dao.getProfileFromDb())
        assertEquals(42, profile.id)
        assertEquals("Jane", profile.firstName)

        save { dao.saveDeliveryAddResponseToDb(json("""{"data":[{"id":5,"title":"Home","isDefault":true}]}""", DeliveryAddressResponse::class.java)) }
        assertEquals("Home", read(dao.getDeliveryAddressResponseFromDb()).data!![0].title)

        save { dao.savePaymentMethodsToDb(json("""{"data":[{"id":3,"title":"eSewa"}]}""", PaymentMethodResponse::class.java)) }
        assertEquals("eSewa", read(dao.getPaymentMethodsFromDb()).data!![0].title)

        save { dao.saveOrderHistoryResponseToDb(json("""{"data":[{"id":11,"orderNumber":"ORD-11"}]}""", OrderHistoryResponse::class.java)) }
        assertEquals("ORD-11", read(dao.getOrderHistoryResponseFromDb()).data!![0].orderNumber)

        // A favourite nests its product, and the read must restore that inner object.
        save { dao.saveFavToDb(json("""{"data":[{"id":12,"product":{"id":7,"title":"Momo"}}]}""", FavouriteResponse::class.java)) }
        assertEquals("Momo", read(dao.getFavFromDb()).data!![0].product!!.title)

        save { dao.saveFeedbackResponseToDb(json("""{"data":[{"title":"Service"}]}""", FeedbackResponseModel::class.java)) }
        assertEquals("Service", read(dao.getFeedbackResponseFromDb()).data!![0].title)
    }

    @Test
    fun cartIsReplacedOnEverySave() {
        try {
            // Nothing has been saved yet, so the read must fail. Getting a value instead raises
            // the AssertionError below, which the RuntimeException catch does not swallow.
            read(dao.getCartResponseFromDb())
            throw AssertionError("an empty cache must fail")
        } catch (e: RuntimeException) {
            // Room reports an empty single-row query as EmptyResultSetException, which may arrive
            // directly or wrapped by blockingGet.
            assertTrue(e is EmptyResultSetException || e.cause is EmptyResultSetException)
        }
        save { dao.saveCartResponseToDb(json("""{"id":77,"total":300.0,"cartProducts":[{"id":1,"quantity":2,
            "product":{"id":7,"title":"Momo"}}]}""", CartResponse::class.java)) }
        // The second cart has a new id and no products. Reading back id 78, total 150.0 and an
        // empty list shows that the later save is the one returned, not id 77.
        save { dao.saveCartResponseToDb(json("""{"id":78,"total":150.0,"cartProducts":[]}""", CartResponse::class.java)) }
        val cart = read(dao.getCartResponseFromDb())
        assertEquals(78, cart.id)
        // A delta of 0.0 means the stored double must come back exactly.
        assertEquals(150.0, cart.total!!, 0.0)
        assertTrue(cart.cartProducts!!.isEmpty())
    }

    @Test
    fun deletingACartByItsNumberEmptiesTheCache() {
        save { dao.saveCartResponseToDb(json("""{"id":79,"cartNumber":"C-79","total":0.0}""", CartResponse::class.java)) }
        // The cart is deleted by its cartNumber, C-79, not by its id 79.
        save { dao.delete("C-79") }
        try {
            // After the delete, the read must fail just as it does on an empty table.
            read(dao.getCartResponseFromDb())
            throw AssertionError("the deleted cart must be gone")
        } catch (e: RuntimeException) {
            assertTrue(e is EmptyResultSetException || e.cause is EmptyResultSetException)
        }
    }
}
