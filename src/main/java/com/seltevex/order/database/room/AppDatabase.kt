/*
 * Builds the app's single Room database file and hands out one shared instance per process.
 * getAppDatabase builds it lazily on the first call that has a context, registering the four
 * migrations so a file at versions 1 to 4 is upgraded to 5. close() does nothing, so only
 * closeAppDatabase shuts the connection, through the open helper, and clears the instance so the
 * next call rebuilds it. Both companion functions are synchronized, so concurrent first calls
 * cannot build two instances.
 */
package com.seltevex.order.database.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.seltevex.order.database.migration.Migration
import com.seltevex.order.database.room.typeconvertor.CartResponseTypeConvertor
import com.seltevex.order.database.room.typeconvertor.CategoryResponseTypeConvertor
import com.seltevex.order.database.room.typeconvertor.ConfigResponseTypeConvertor
import com.seltevex.order.database.room.typeconvertor.DeliveryAddressResponseTypeConvertor
import com.seltevex.order.database.room.typeconvertor.FavouritesResponseTypeConvertor
import com.seltevex.order.database.room.typeconvertor.FeedbackResponseModelTypeConvertor
import com.seltevex.order.database.room.typeconvertor.HomeRearrangedModeTypeConvertor
import com.seltevex.order.database.room.typeconvertor.OfferReArrangedDbModelTypeConvertor
import com.seltevex.order.database.room.typeconvertor.OrderHistoryResponseTypeConvertor
import com.seltevex.order.database.room.typeconvertor.ProductResponseTypeConvertor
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

/**
 * The version 5 here must equal the highest migration target. Raising it needs a new Migration
 * from 5, because no destructive fallback is set and Room throws on open when a path is missing.
 */
@Database(entities = arrayOf(ProductResponse::class,CategoryResponse::class,SignUpResponse::class,OfferReArrangedDbModel::class,
    ConfigResponse::class,DeliveryAddressResponse::class,OrderHistoryResponse::class,
    CartResponse::class,PaymentMethodResponse::class,LoginResponse::class,
    HomeReArrangedModel::class,FavouriteResponse::class,FeedbackResponseModel::class), version = 5)
/**
 * Converters declared at database level apply to every entity and DAO above; Room picks one by the
 * field's Java type.
 */
@TypeConverters(
    ProductResponseTypeConvertor::class,
    CategoryResponseTypeConvertor::class,
    OfferReArrangedDbModelTypeConvertor::class,
    ConfigResponseTypeConvertor::class,
    DeliveryAddressResponseTypeConvertor::class,
    OrderHistoryResponseTypeConvertor::class,
    CartResponseTypeConvertor::class,
    HomeRearrangedModeTypeConvertor::class,
    FavouritesResponseTypeConvertor::class,
    FeedbackResponseModelTypeConvertor::class
)
abstract class AppDatabase: RoomDatabase() {

    abstract fun appDao(): AppDao

    /**
     * Callers close the database after each use while other chains still use the same shared
     * instance, so the shared instance stays open for the life of the process.
     */
    override fun close() {}

    companion object{

        /**
         * Read and written only inside the synchronized functions below, which keeps it consistent
         * across threads.
         */
        private var appDatabase: AppDatabase? = null

        /**
         * Really closes the shared instance and forgets it, for when the app's files are wiped: the
         * next caller builds a new one on the new, empty file.
         */
        @Synchronized
        fun closeAppDatabase() {
            // Goes straight to the open helper because AppDatabase.close() is a no-op.
            appDatabase?.openHelper?.close()
            // Clearing the reference makes the next getAppDatabase build a fresh instance instead
            // of returning the one just closed.
            appDatabase = null
        }

        @Synchronized
        fun getAppDatabase(context: Context?): AppDatabase?{

            // Room opens the database on the first query, so an instance not yet queried is reused too.
            if (appDatabase != null) {
                return appDatabase
            } else if(context!=null){

                // The string literal is the database file name; changing it makes Room use a
                // different, empty file.
                appDatabase = Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "dalle"
                ).addMigrations(Migration.MIGRATION_1_2,Migration.MIGRATION_2_3,Migration.MIGRATION_3_4,Migration.MIGRATION_4_5)
                    .build()
                return appDatabase
            }else{
                // Callers must handle null here; no database exists until some call supplies a
                // context.
                return null
            }

        }
    }
}
