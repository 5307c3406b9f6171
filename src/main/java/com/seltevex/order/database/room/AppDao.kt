/*
 * Declares Room queries that cache one server response per table as a single row. Every getter
 * reads only the row whose key column equals 1. Every saver inserts with REPLACE, which overwrites
 * the row holding the same key. A getter finds data only if the saved entity's key is 1. Getters
 * return an RxJava Single that emits an error instead of a value when the row is absent. Savers
 * and delete are plain blocking calls. Room refuses those on the main thread unless main-thread
 * queries are allowed, and the builder in AppDatabase does not allow them. Room generates the
 * implementation, and AppDatabase.appDao() hands it out.
 */
package com.seltevex.order.database.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.seltevex.order.feature.shared.model.HomeReArrangedModel
import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.CategoryResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse
import com.seltevex.order.feature.shared.model.response.FavouriteResponse
import com.seltevex.order.feature.shared.model.response.FeedbackResponseModel
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse
import com.seltevex.order.feature.shared.model.response.ProductResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import io.reactivex.Single

/**
 * Every table queried here must be one of the entities listed in AppDatabase, or Room fails at
 * compile time.
 */
@Dao
interface AppDao {

    /**
     * The query is checked when the code is built, so renaming the table or the id column in the
     * entity breaks this line.
     */
    @Query("SELECT * FROM tableProducts WHERE id = 1")
    fun getAllProductsFromDB():Single<ProductResponse>

    /**
     * Saving replaces row 1, so the cache always holds the latest response.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllProductsToDb(productsResponse: ProductResponse)


    /**
     * Its matching saver, saveCategoriesToDb, sits further down; both use the row keyed 1.
     */
    @Query("SELECT * FROM tableCategory WHERE id = 1")
    fun getCategoriesFromDB():Single<CategoryResponse>


    /**
     * This table's key column is feedbackResponseId rather than id, so the saved model must set
     * that field to 1 for this read to find it.
     */
    @Query("SELECT * FROM tableFeedbackResponse WHERE feedbackResponseId = 1")
    fun getFeedbackResponseFromDb():Single<FeedbackResponseModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveFeedbackResponseToDb(feedbackResponseModel: FeedbackResponseModel)

    @Query("SELECT * FROM tableOffers WHERE id = 1")
    fun getOffersFromDb():Single<OfferReArrangedDbModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOffersToDb(offerReArranged: OfferReArrangedDbModel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCategoriesToDb(categoryResponse: CategoryResponse)

    /**
     * The profile is keyed by profileKey; the loyalty columns added in the migrations come back
     * with it.
     */
    @Query("SELECT * FROM tableSignUpResponse WHERE profileKey = 1")
    fun getProfileFromDb():Single<SignUpResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveProfileToDb(signUpResponse: SignUpResponse)

    @Query("SELECT * FROM tableSiteConfigs WHERE id = 1")
    fun getSiteConfigsFromDb():Single<ConfigResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSiteConfigsToDb(congfigs: ConfigResponse)

    /**
     * Like the other getters, this returns one cached response object, not one row per address.
     */
    @Query("SELECT * FROM tableDeliveryAddressResponse WHERE id = 1")
    fun getDeliveryAddressResponseFromDb():Single<DeliveryAddressResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveDeliveryAddResponseToDb(deliveryAddressResponse: DeliveryAddressResponse)

    @Query("SELECT * FROM tableOrderHistoryResponse WHERE id = 1")
    fun getOrderHistoryResponseFromDb():Single<OrderHistoryResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrderHistoryResponseToDb(orderHistoryResponse: OrderHistoryResponse)


    /**
     * The cart is looked up by uniqueId 1, while delete below matches on cartNumber instead.
     */
    @Query("SELECT * FROM tableCartResponse WHERE uniqueId = 1")
    fun getCartResponseFromDb():Single<CartResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCartResponseToDb(orderHistoryResponse: CartResponse)

    /**
     * An empty table makes this Single fail rather than emit an empty object, so subscribers must
     * handle the error path.
     */
    @Query("SELECT * FROM tablePaymentMethodResponse WHERE id = 1")
    fun getPaymentMethodsFromDb():Single<PaymentMethodResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun savePaymentMethodsToDb(paymentMethodResponse: PaymentMethodResponse)

    @Query("SELECT * FROM tableLoginResponse WHERE id = 1")
    fun getLoginResponseFromDb():Single<LoginResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveLoginResponseToDb(loginResponse: LoginResponse)


    /**
     * Reads the cached home layout model; its saver below replaces the same single row.
     */
    @Query("SELECT * FROM tableHomeReArranged WHERE id = 1")
    fun getHomeReArranged():Single<HomeReArrangedModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveHomeReArrangedToDb(homeReArranged: HomeReArrangedModel)

    /**
     * The favourites table follows the same single-row pattern, with key id 1.
     */
    @Query("SELECT * FROM tableFavorites WHERE id = 1")
    fun getFavFromDb():Single<FavouriteResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveFavToDb(productResponse: FavouriteResponse)

    /**
     * This deletes the stored cart with the passed cart number.
     */
    @Query("DELETE FROM tableCartResponse WHERE cartNumber = :cartNumber")  fun delete(cartNumber: String)

}
