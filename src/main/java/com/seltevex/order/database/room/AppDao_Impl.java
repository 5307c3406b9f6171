/*
 * Implements AppDao over a RoomDatabase using three kinds of method. Each save method writes one
 * model through its table's insertion adapter inside its own transaction. Each get method returns
 * an RxJava Single that reads the row whose key is 1 from its table when subscribed. delete
 * removes cart rows by cart number. Nested and list-valued fields are stored as text through the
 * converter instances held here, so a column's write and read must use the matching pair, such as
 * fromMetaToString and fromStringToMeta. Nullable values pass through the static bind and get
 * helpers, which map null to SQL NULL and back.
 */
package com.seltevex.order.database.room;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltevex.order.database.room.typeconvertor.CartResponseTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.CategoryResponseTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.ConfigResponseTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.DeliveryAddressResponseTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.FavouritesResponseTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.FeedbackResponseModelTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.HomeRearrangedModeTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.OfferReArrangedDbModelTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.OrderHistoryResponseTypeConvertor;
import com.seltevex.order.database.room.typeconvertor.ProductResponseTypeConvertor;
import com.seltevex.order.feature.shared.model.HomeReArrangedModel;
import com.seltevex.order.feature.shared.model.OfferReArrangedDbModel;
import com.seltevex.order.feature.shared.model.response.CartResponse;
import com.seltevex.order.feature.shared.model.response.CategoryResponse;
import com.seltevex.order.feature.shared.model.response.ConfigResponse;
import com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse;
import com.seltevex.order.feature.shared.model.response.FavouriteResponse;
import com.seltevex.order.feature.shared.model.response.FeedbackResponseModel;
import com.seltevex.order.feature.shared.model.response.LoginResponse;
import com.seltevex.order.feature.shared.model.response.OrderHistoryResponse;
import com.seltevex.order.feature.shared.model.response.PaymentMethodResponse;
import com.seltevex.order.feature.shared.model.response.ProductResponse;
import com.seltevex.order.feature.shared.model.response.SignUpResponse;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Hand-written in the shape of Room 2.2.5's generated DAO (annotation processing is not run):
 * one insertion adapter per entity, with the table and column names of the schema in
 * AppDatabase_Impl, and the type converters listed on AppDatabase for the JSON text columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDao_Impl implements AppDao {
  // The one database behind every adapter, shared statement, transaction and query in this class.
  private final RoomDatabase __db;

  // Used for two columns: the data column of tableProducts and the offerList column of
  // tableOffers. Both are written with fromProductsListToString and read with
  // fromStringToProductsList.
  private final ProductResponseTypeConvertor __productResponseTypeConvertor = new ProductResponseTypeConvertor();

  // Serves the meta column of seven tables (products, feedback, category, delivery address, order
  // history, payment methods, favourites) as well as the category data column. Changing its meta
  // format changes all seven.
  private final CategoryResponseTypeConvertor __categoryResponseTypeConvertor = new CategoryResponseTypeConvertor();

  // Used only for the offerReArrangedDbModel column; the offer products in the same row go through
  // the product converter instead.
  private final OfferReArrangedDbModelTypeConvertor __offerReArrangedDbModelTypeConvertor = new OfferReArrangedDbModelTypeConvertor();

  // Also handles the data column of tablePaymentMethodResponse, through the same payment-method
  // list conversion used for the site config's paymentMethod column.
  private final ConfigResponseTypeConvertor __configResponseTypeConvertor = new ConfigResponseTypeConvertor();

  private final DeliveryAddressResponseTypeConvertor __deliveryAddressResponseTypeConvertor = new DeliveryAddressResponseTypeConvertor();

  private final OrderHistoryResponseTypeConvertor __orderHistoryResponseTypeConvertor = new OrderHistoryResponseTypeConvertor();

  private final CartResponseTypeConvertor __cartResponseTypeConvertor = new CartResponseTypeConvertor();

  private final HomeRearrangedModeTypeConvertor __homeRearrangedModeTypeConvertor = new HomeRearrangedModeTypeConvertor();

  private final FavouritesResponseTypeConvertor __favouritesResponseTypeConvertor = new FavouritesResponseTypeConvertor();

  private final FeedbackResponseModelTypeConvertor __feedbackResponseModelTypeConvertor = new FeedbackResponseModelTypeConvertor();

  // One adapter per entity. Each is built once in the constructor and reused by every call of its
  // save method.
  private final EntityInsertionAdapter<ProductResponse> __insertionAdapterOfProductResponse;

  private final EntityInsertionAdapter<FeedbackResponseModel> __insertionAdapterOfFeedbackResponseModel;

  private final EntityInsertionAdapter<OfferReArrangedDbModel> __insertionAdapterOfOfferReArrangedDbModel;

  private final EntityInsertionAdapter<CategoryResponse> __insertionAdapterOfCategoryResponse;

  private final EntityInsertionAdapter<SignUpResponse> __insertionAdapterOfSignUpResponse;

  private final EntityInsertionAdapter<ConfigResponse> __insertionAdapterOfConfigResponse;

  private final EntityInsertionAdapter<DeliveryAddressResponse> __insertionAdapterOfDeliveryAddressResponse;

  private final EntityInsertionAdapter<OrderHistoryResponse> __insertionAdapterOfOrderHistoryResponse;

  private final EntityInsertionAdapter<CartResponse> __insertionAdapterOfCartResponse;

  private final EntityInsertionAdapter<PaymentMethodResponse> __insertionAdapterOfPaymentMethodResponse;

  private final EntityInsertionAdapter<LoginResponse> __insertionAdapterOfLoginResponse;

  private final EntityInsertionAdapter<HomeReArrangedModel> __insertionAdapterOfHomeReArrangedModel;

  private final EntityInsertionAdapter<FavouriteResponse> __insertionAdapterOfFavouriteResponse;

  // Shared compiled DELETE statement. delete acquires it for one call and must release it
  // afterwards, so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AppDao_Impl(RoomDatabase __db) {
    // Each adapter below pairs a createQuery, whose column list fixes the placeholder order, with
    // a bind that fills those placeholders by 1-based index. Adding or moving a column means
    // changing the column list, the placeholder count and the bind indices together.
    this.__db = __db;
    // Every @Insert is OnConflictStrategy.REPLACE: a row whose key is already stored is replaced.
    this.__insertionAdapterOfProductResponse = new EntityInsertionAdapter<ProductResponse>(__db) {
      @Override
      public String createQuery() {
        // Three columns, three placeholders: id at 1, meta at 2, data at 3.
        return "INSERT OR REPLACE INTO `tableProducts` (`id`,`meta`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductResponse value) {
        stmt.bindLong(1, value.getId());
        // meta is written through the category converter, which must match fromStringToMeta in
        // getAllProductsFromDB.
        bindString(stmt, 2, __categoryResponseTypeConvertor.fromMetaToString(value.getMeta()));
        bindString(stmt, 3, __productResponseTypeConvertor.fromProductsListToString(value.getData()));
      }
    };
    this.__insertionAdapterOfFeedbackResponseModel = new EntityInsertionAdapter<FeedbackResponseModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tableFeedbackResponse` (`feedbackResponseId`,`meta`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedbackResponseModel value) {
        // Bound through the helper, so a null key is written as NULL rather than throwing.
        bindLong(stmt, 1, value.getFeedbackResponseId());
        bindString(stmt, 2, __categoryResponseTypeConvertor.fromMetaToString(value.getMeta()));
        bindString(stmt, 3, __feedbackResponseModelTypeConvertor.fromFeedbackResponseListToString(value.getData()));
      }
    };
    this.__insertionAdapterOfOfferReArrangedDbModel = new EntityInsertionAdapter<OfferReArrangedDbModel>(__db) {
      @Override
      public String createQuery() {
        // The stored columns are the id, the rearranged offer list as text, and the offer products
        // as text.
        return "INSERT OR REPLACE INTO `tableOffers` (`id`,`offerReArrangedDbModel`,`offerList`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfferReArrangedDbModel value) {
        bindLong(stmt, 1, value.getId());
        // Converter method names are used exactly as the converter class declares them.
        bindString(stmt, 2, __offerReArrangedDbModelTypeConvertor.fromHOffersReArragnedListToString(value.getOfferReArrangedDbModel()));
        bindString(stmt, 3, __productResponseTypeConvertor.fromProductsListToString(value.getOfferList()));
      }
    };
    this.__insertionAdapterOfCategoryResponse = new EntityInsertionAdapter<CategoryResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tableCategory` (`id`,`meta`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryResponse value) {
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, __categoryResponseTypeConvertor.fromMetaToString(value.getMeta()));
        bindString(stmt, 3, __categoryResponseTypeConvertor.fromCategoryListToString(value.getData()));
      }
    };
    this.__insertionAdapterOfSignUpResponse = new EntityInsertionAdapter<SignUpResponse>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns. profileKey comes first and is the key getProfileFromDb filters on.
        return "INSERT OR REPLACE INTO `tableSignUpResponse` (`profileKey`,`id`,`email`,`username`,`firstName`,`lastName`,`verified`,`mobileNumber`,`createdAt`,`updatedAt`,`image`,`totalLoyaltyPoints`,`currentLoyaltyPoints`,`userLevel`,`nextLevel`,`requiredLoyaltyPointsNext`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignUpResponse value) {
        // A profile saved with any profileKey other than 1 is stored but not returned by
        // getProfileFromDb.
        bindLong(stmt, 1, value.getProfileKey());
        bindLong(stmt, 2, value.getId());
        bindString(stmt, 3, value.getEmail());
        bindString(stmt, 4, value.getUsername());
        bindString(stmt, 5, value.getFirstName());
        bindString(stmt, 6, value.getLastName());
        bindBoolean(stmt, 7, value.getVerified());
        bindString(stmt, 8, value.getMobileNumber());
        bindString(stmt, 9, value.getCreatedAt());
        bindString(stmt, 10, value.getUpdatedAt());
        bindString(stmt, 11, value.getImage());
        bindString(stmt, 12, value.getTotalLoyaltyPoints());
        bindString(stmt, 13, value.getCurrentLoyaltyPoints());
        bindString(stmt, 14, value.getUserLevel());
        bindString(stmt, 15, value.getNextLevel());
        bindString(stmt, 16, value.getRequiredLoyaltyPointsNext());
      }
    };
    this.__insertionAdapterOfConfigResponse = new EntityInsertionAdapter<ConfigResponse>(__db) {
      @Override
      public String createQuery() {
        // Twenty-three columns. Five of them (color, paymentMethod, warehouse, closingMessage,
        // orderColor) plus userGroup hold converter text.
        return "INSERT OR REPLACE INTO `tableSiteConfigs` (`id`,`title`,`minimumPrice`,`multiplePrice`,`tax`,`currency`,`checkStock`,`menuHeader`,`verifyUser`,`stockMessage`,`outOfStockMessage`,`serviceTax`,`color`,`paymentMethod`,`warehouse`,`closingMessage`,`orderColor`,`aboutUs`,`privacyPolicy`,`termsAndCondition`,`csr`,`contactlessDelivery`,`userGroup`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigResponse value) {
        bindLong(stmt, 1, value.getId());
        bindString(stmt, 2, value.getTitle());
        // minimumPrice, tax and serviceTax are stored as integers and read back with getInteger in
        // getSiteConfigsFromDb.
        bindLong(stmt, 3, value.getMinimumPrice());
        bindBoolean(stmt, 4, value.getMultiplePrice());
        bindLong(stmt, 5, value.getTax());
        bindString(stmt, 6, value.getCurrency());
        bindBoolean(stmt, 7, value.getCheckStock());
        bindString(stmt, 8, value.getMenuHeader());
        bindBoolean(stmt, 9, value.getVerifyUser());
        bindString(stmt, 10, value.getStockMessage());
        bindString(stmt, 11, value.getOutOfStockMessage());
        bindLong(stmt, 12, value.getServiceTax());
        // color and the four columns after it are serialised by the config converter. Each must be
        // read back by the matching fromStringTo method at the same column name.
        bindString(stmt, 13, __configResponseTypeConvertor.fromColorToString(value.getColor()));
        bindString(stmt, 14, __configResponseTypeConvertor.fromPaymentMethodListToString(value.getPaymentMethod()));
        bindString(stmt, 15, __configResponseTypeConvertor.fromWarehouseListToString(value.getWarehouse()));
        bindString(stmt, 16, __configResponseTypeConvertor.fromClosingMessageToString(value.getClosingMessage()));
        bindString(stmt, 17, __configResponseTypeConvertor.fromOrderColorListToString(value.getOrderColor()));
        bindString(stmt, 18, value.getAboutUs());
        bindString(stmt, 19, value.getPrivacyPolicy());
        bindString(stmt, 20, value.getTermsAndCondition());
        bindString(stmt, 21, value.getCsr());
        bindBoolean(stmt, 22, value.getContactlessDelivery());
        bindString(stmt, 23, __configResponseTypeConvertor.fromUserGroupListToString(value.getUserGroup()));
      }
    };
    this.__insertionAdapterOfDeliveryAddressResponse = new EntityInsertionAdapter<DeliveryAddressResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tableDeliveryAddressResponse` (`id`,`meta`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeliveryAddressResponse value) {
        bindLong(stmt, 1, value.getId());
        bindString(stmt, 2, __categoryResponseTypeConvertor.fromMetaToString(value.getMeta()));
        bindString(stmt, 3, __deliveryAddressResponseTypeConvertor.fromDeliveryAddressListToString(value.getData()));
      }
    };
    this.__insertionAdapterOfOrderHistoryResponse = new EntityInsertionAdapter<OrderHistoryResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tableOrderHistoryResponse` (`id`,`meta`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderHistoryResponse value) {
        bindLong(stmt, 1, value.getId());
        bindString(stmt, 2, __categoryResponseTypeConvertor.fromMetaToString(value.getMeta()));
        bindString(stmt, 3, __orderHistoryResponseTypeConvertor.fromOrderHistoryResponseObjListToString(value.getData()));
      }
    };
    this.__insertionAdapterOfCartResponse = new EntityInsertionAdapter<CartResponse>(__db) {
      @Override
      public String createQuery() {
        // Nineteen columns. uniqueId is the key getCartResponseFromDb reads, while cartNumber is
        // the column delete matches on.
        return "INSERT OR REPLACE INTO `tableCartResponse` (`uniqueId`,`id`,`cartNumber`,`categoryId`,`warehouseId`,`orderAmount`,`discount`,`subTotal`,`deliveryCharge`,`total`,`message`,`cartProducts`,`deliveryDiscount`,`offerDiscount`,`scheme`,`pickupTotal`,`campaignMessage`,`serviceCharge`,`taxAmount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartResponse value) {
        bindLong(stmt, 1, value.getUniqueId());
        bindLong(stmt, 2, value.getId());
        bindString(stmt, 3, value.getCartNumber());
        bindLong(stmt, 4, value.getCategoryId());
        bindLong(stmt, 5, value.getWarehouseId());
        // Money amounts are stored as REAL; a null amount becomes NULL and is read back as null by
        // getDouble.
        bindDouble(stmt, 6, value.getOrderAmount());
        bindDouble(stmt, 7, value.getDiscount());
        bindDouble(stmt, 8, value.getSubTotal());
        bindDouble(stmt, 9, value.getDeliveryCharge());
        bindDouble(stmt, 10, value.getTotal());
        bindString(stmt, 11, value.getMessage());
        // The whole list of cart products is kept as one text value in the row.
        bindString(stmt, 12, __cartResponseTypeConvertor.fromCartProductListToString(value.getCartProducts()));
        bindDouble(stmt, 13, value.getDeliveryDiscount());
        bindDouble(stmt, 14, value.getOfferDiscount());
        bindDouble(stmt, 15, value.getScheme());
        bindDouble(stmt, 16, value.getPickupTotal());
        bindString(stmt, 17, value.getCampaignMessage());
        bindDouble(stmt, 18, value.getServiceCharge());
        bindDouble(stmt, 19, value.getTaxAmount());
      }
    };
    this.__insertionAdapterOfPaymentMethodResponse = new EntityInsertionAdapter<PaymentMethodResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tablePaymentMethodResponse` (`id`,`meta`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentMethodResponse value) {
        bindLong(stmt, 1, value.getId());
        bindString(stmt, 2, __categoryResponseTypeConvertor.fromMetaToString(value.getMeta()));
        // Payment methods reuse the config converter's list format, so this column and the site
        // config's paymentMethod column share one serialisation.
        bindString(stmt, 3, __configResponseTypeConvertor.fromPaymentMethodListToString(value.getData()));
      }
    };
    this.__insertionAdapterOfLoginResponse = new EntityInsertionAdapter<LoginResponse>(__db) {
      @Override
      public String createQuery() {
        // Seven columns; the key is id and issuedTime is the last placeholder.
        return "INSERT OR REPLACE INTO `tableLoginResponse` (`id`,`tokenType`,`expiresIn`,`accessToken`,`refreshToken`,`warehouseId`,`issuedTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginResponse value) {
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getTokenType());
        bindLong(stmt, 3, value.getExpiresIn());
        bindString(stmt, 4, value.getAccessToken());
        bindString(stmt, 5, value.getRefreshToken());
        bindLong(stmt, 6, value.getWarehouseId());
        // issuedTime is bound straight through the statement, unlike expiresIn, which goes through
        // the null-mapping helper.
        stmt.bindLong(7, value.getIssuedTime());
      }
    };
    this.__insertionAdapterOfHomeReArrangedModel = new EntityInsertionAdapter<HomeReArrangedModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tableHomeReArranged` (`id`,`homeRearrangedModel`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeReArrangedModel value) {
        bindLong(stmt, 1, value.getId());
        // The whole rearranged home list becomes one text column beside the id.
        bindString(stmt, 2, __homeRearrangedModeTypeConvertor.fromHomeRearrangedModeListToString(value.getHomeRearrangedModel()));
      }
    };
    this.__insertionAdapterOfFavouriteResponse = new EntityInsertionAdapter<FavouriteResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tableFavorites` (`id`,`meta`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteResponse value) {
        bindLong(stmt, 1, value.getId());
        bindString(stmt, 2, __categoryResponseTypeConvertor.fromMetaToString(value.getMeta()));
        // Favourites share the id, meta and data shape of the other list tables but use their own
        // converter for data.
        bindString(stmt, 3, __favouritesResponseTypeConvertor.fromAdToFavRespListToString(value.getData()));
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose cartNumber equals the argument; when no row matches, the
        // statement changes nothing.
        final String _query = "DELETE FROM tableCartResponse WHERE cartNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveAllProductsToDb(final ProductResponse productsResponse) {
    // getAllProductsFromDB reads only id 1, so this save is visible there only when the model's id
    // is 1.
    insert(__insertionAdapterOfProductResponse, productsResponse);
  }

  @Override
  public void saveFeedbackResponseToDb(final FeedbackResponseModel feedbackResponseModel) {
    // The key is feedbackResponseId; getFeedbackResponseFromDb reads only the row where it is 1.
    insert(__insertionAdapterOfFeedbackResponseModel, feedbackResponseModel);
  }

  @Override
  public void saveOffersToDb(final OfferReArrangedDbModel offerReArranged) {
    // Offers are read back only from id 1 by getOffersFromDb.
    insert(__insertionAdapterOfOfferReArrangedDbModel, offerReArranged);
  }

  @Override
  public void saveCategoriesToDb(final CategoryResponse categoryResponse) {
    // Like the other saves, this runs in its own transaction through insert.
    insert(__insertionAdapterOfCategoryResponse, categoryResponse);
  }

  @Override
  public void saveProfileToDb(final SignUpResponse signUpResponse) {
    // Stored under profileKey, which getProfileFromDb filters on.
    insert(__insertionAdapterOfSignUpResponse, signUpResponse);
  }

  @Override
  public void saveSiteConfigsToDb(final ConfigResponse congfigs) {
    // Only the config row with id 1 is returned by getSiteConfigsFromDb.
    insert(__insertionAdapterOfConfigResponse, congfigs);
  }

  @Override
  public void saveDeliveryAddResponseToDb(final DeliveryAddressResponse deliveryAddressResponse) {
    insert(__insertionAdapterOfDeliveryAddressResponse, deliveryAddressResponse);
  }

  @Override
  public void saveOrderHistoryResponseToDb(final OrderHistoryResponse orderHistoryResponse) {
    insert(__insertionAdapterOfOrderHistoryResponse, orderHistoryResponse);
  }

  @Override
  public void saveCartResponseToDb(final CartResponse orderHistoryResponse) {
    // Rows are keyed by uniqueId. delete removes them by cartNumber instead, so one call can
    // remove several rows.
    insert(__insertionAdapterOfCartResponse, orderHistoryResponse);
  }

  @Override
  public void savePaymentMethodsToDb(final PaymentMethodResponse paymentMethodResponse) {
    insert(__insertionAdapterOfPaymentMethodResponse, paymentMethodResponse);
  }

  @Override
  public void saveLoginResponseToDb(final LoginResponse loginResponse) {
    // Only id 1 is returned by getLoginResponseFromDb.
    insert(__insertionAdapterOfLoginResponse, loginResponse);
  }

  @Override
  public void saveHomeReArrangedToDb(final HomeReArrangedModel homeReArranged) {
    // A home layout saved under id 1 is the one getHomeReArranged returns.
    insert(__insertionAdapterOfHomeReArrangedModel, homeReArranged);
  }

  @Override
  public void saveFavToDb(final FavouriteResponse productResponse) {
    insert(__insertionAdapterOfFavouriteResponse, productResponse);
  }

  @Override
  public void delete(final String cartNumber) {
    // Room's guard that rejects this blocking call when it is made inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The release in the finally block returns it
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null cart number binds NULL, and because "cartNumber = NULL" is never true in SQL, nothing
    // is deleted.
    bindString(_stmt, _argIndex, cartNumber);
    __db.beginTransaction();
    try {
      // The count of deleted rows that executeUpdateDelete returns is not used.
      _stmt.executeUpdateDelete();
      // Only a transaction marked successful is committed by endTransaction; if
      // executeUpdateDelete throws, this line is skipped and the delete is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Single<ProductResponse> getAllProductsFromDB() {
    // Fails with EmptyResultSetException until a product response with id 1 has been saved. The id
    // is read with getInt directly, and meta and data go through their converters.
    return createSingle("SELECT * FROM tableProducts WHERE id = 1", _cursor -> new ProductResponse(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        __categoryResponseTypeConvertor.fromStringToMeta(getString(_cursor, "meta")),
        __productResponseTypeConvertor.fromStringToProductsList(getString(_cursor, "data"))));
  }

  @Override
  public Single<CategoryResponse> getCategoriesFromDB() {
    // Same shape as the products read: the row with id 1, with meta and the category list decoded
    // from text.
    return createSingle("SELECT * FROM tableCategory WHERE id = 1", _cursor -> new CategoryResponse(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        __categoryResponseTypeConvertor.fromStringToMeta(getString(_cursor, "meta")),
        __categoryResponseTypeConvertor.fromStringToCategoryList(getString(_cursor, "data"))));
  }

  @Override
  public Single<FeedbackResponseModel> getFeedbackResponseFromDb() {
    // The key column is read as an Integer, so a NULL key gives a null id rather than 0.
    return createSingle("SELECT * FROM tableFeedbackResponse WHERE feedbackResponseId = 1", _cursor -> new FeedbackResponseModel(
        getInteger(_cursor, "feedbackResponseId"),
        __categoryResponseTypeConvertor.fromStringToMeta(getString(_cursor, "meta")),
        __feedbackResponseModelTypeConvertor.fromStringToFeedbackResponseList(getString(_cursor, "data"))));
  }

  @Override
  public Single<OfferReArrangedDbModel> getOffersFromDb() {
    // Offer products are decoded with the product converter, the same one used for tableProducts
    // data.
    return createSingle("SELECT * FROM tableOffers WHERE id = 1", _cursor -> new OfferReArrangedDbModel(
        getInteger(_cursor, "id"),
        __offerReArrangedDbModelTypeConvertor.fromStringToOffersReArragnedList(getString(_cursor, "offerReArrangedDbModel")),
        __productResponseTypeConvertor.fromStringToProductsList(getString(_cursor, "offerList"))));
  }

  @Override
  public Single<SignUpResponse> getProfileFromDb() {
    // The profile is built with the no-argument constructor and setters, each column looked up by
    // name rather than by position.
    return createSingle("SELECT * FROM tableSignUpResponse WHERE profileKey = 1", _cursor -> {
      final SignUpResponse _item = new SignUpResponse();
      _item.setProfileKey(getInteger(_cursor, "profileKey"));
      _item.setId(getInteger(_cursor, "id"));
      _item.setEmail(getString(_cursor, "email"));
      _item.setUsername(getString(_cursor, "username"));
      _item.setFirstName(getString(_cursor, "firstName"));
      _item.setLastName(getString(_cursor, "lastName"));
      // A stored 1 gives true, 0 gives false, and NULL stays null.
      _item.setVerified(getBoolean(_cursor, "verified"));
      _item.setMobileNumber(getString(_cursor, "mobileNumber"));
      _item.setCreatedAt(getString(_cursor, "createdAt"));
      _item.setUpdatedAt(getString(_cursor, "updatedAt"));
      _item.setImage(getString(_cursor, "image"));
      _item.setTotalLoyaltyPoints(getString(_cursor, "totalLoyaltyPoints"));
      _item.setCurrentLoyaltyPoints(getString(_cursor, "currentLoyaltyPoints"));
      _item.setUserLevel(getString(_cursor, "userLevel"));
      _item.setNextLevel(getString(_cursor, "nextLevel"));
      _item.setRequiredLoyaltyPointsNext(getString(_cursor, "requiredLoyaltyPointsNext"));
      return _item;
    });
  }

  @Override
  public Single<ConfigResponse> getSiteConfigsFromDb() {
    // Only the row with id 1 is read; each converter column is decoded by the config converter's
    // matching fromStringTo method.
    return createSingle("SELECT * FROM tableSiteConfigs WHERE id = 1", _cursor -> {
      final ConfigResponse _item = new ConfigResponse();
      _item.setId(getInteger(_cursor, "id"));
      _item.setTitle(getString(_cursor, "title"));
      // The integer columns written with bindLong are read back as Integer, so a NULL stays null
      // here.
      _item.setMinimumPrice(getInteger(_cursor, "minimumPrice"));
      _item.setMultiplePrice(getBoolean(_cursor, "multiplePrice"));
      _item.setTax(getInteger(_cursor, "tax"));
      _item.setCurrency(getString(_cursor, "currency"));
      _item.setCheckStock(getBoolean(_cursor, "checkStock"));
      _item.setMenuHeader(getString(_cursor, "menuHeader"));
      _item.setVerifyUser(getBoolean(_cursor, "verifyUser"));
      _item.setStockMessage(getString(_cursor, "stockMessage"));
      _item.setOutOfStockMessage(getString(_cursor, "outOfStockMessage"));
      _item.setServiceTax(getInteger(_cursor, "serviceTax"));
      _item.setColor(__configResponseTypeConvertor.fromStringToColor(getString(_cursor, "color")));
      _item.setPaymentMethod(__configResponseTypeConvertor.fromStringToPaymentMethodList(getString(_cursor, "paymentMethod")));
      _item.setWarehouse(__configResponseTypeConvertor.fromStringToWarehouseList(getString(_cursor, "warehouse")));
      _item.setClosingMessage(__configResponseTypeConvertor.fromStringToClosingMessage(getString(_cursor, "closingMessage")));
      _item.setOrderColor(__configResponseTypeConvertor.fromStringToOrderColorList(getString(_cursor, "orderColor")));
      _item.setAboutUs(getString(_cursor, "aboutUs"));
      _item.setPrivacyPolicy(getString(_cursor, "privacyPolicy"));
      _item.setTermsAndCondition(getString(_cursor, "termsAndCondition"));
      _item.setCsr(getString(_cursor, "csr"));
      _item.setContactlessDelivery(getBoolean(_cursor, "contactlessDelivery"));
      _item.setUserGroup(__configResponseTypeConvertor.fromStringToUserGroupList(getString(_cursor, "userGroup")));
      return _item;
    });
  }

  @Override
  public Single<DeliveryAddressResponse> getDeliveryAddressResponseFromDb() {
    return createSingle("SELECT * FROM tableDeliveryAddressResponse WHERE id = 1", _cursor -> new DeliveryAddressResponse(
        getInteger(_cursor, "id"),
        __categoryResponseTypeConvertor.fromStringToMeta(getString(_cursor, "meta")),
        __deliveryAddressResponseTypeConvertor.fromStringToDeliveryAddressList(getString(_cursor, "data"))));
  }

  @Override
  public Single<OrderHistoryResponse> getOrderHistoryResponseFromDb() {
    return createSingle("SELECT * FROM tableOrderHistoryResponse WHERE id = 1", _cursor -> new OrderHistoryResponse(
        getInteger(_cursor, "id"),
        __categoryResponseTypeConvertor.fromStringToMeta(getString(_cursor, "meta")),
        __orderHistoryResponseTypeConvertor.fromStringToOrderHistoryResponseObjList(getString(_cursor, "data"))));
  }

  @Override
  public Single<CartResponse> getCartResponseFromDb() {
    // Reads the cart row with uniqueId 1. A cart stored under another uniqueId is not returned.
    return createSingle("SELECT * FROM tableCartResponse WHERE uniqueId = 1", _cursor -> {
      final CartResponse _item = new CartResponse();
      _item.setUniqueId(getInteger(_cursor, "uniqueId"));
      _item.setId(getInteger(_cursor, "id"));
      _item.setCartNumber(getString(_cursor, "cartNumber"));
      _item.setCategoryId(getInteger(_cursor, "categoryId"));
      _item.setWarehouseId(getInteger(_cursor, "warehouseId"));
      _item.setOrderAmount(getDouble(_cursor, "orderAmount"));
      _item.setDiscount(getDouble(_cursor, "discount"));
      _item.setSubTotal(getDouble(_cursor, "subTotal"));
      _item.setDeliveryCharge(getDouble(_cursor, "deliveryCharge"));
      _item.setTotal(getDouble(_cursor, "total"));
      _item.setMessage(getString(_cursor, "message"));
      // The cart product list is decoded from the single text column it was stored in.
      _item.setCartProducts(__cartResponseTypeConvertor.fromStringToCartProductList(getString(_cursor, "cartProducts")));
      _item.setDeliveryDiscount(getDouble(_cursor, "deliveryDiscount"));
      _item.setOfferDiscount(getDouble(_cursor, "offerDiscount"));
      _item.setScheme(getDouble(_cursor, "scheme"));
      _item.setPickupTotal(getDouble(_cursor, "pickupTotal"));
      _item.setCampaignMessage(getString(_cursor, "campaignMessage"));
      _item.setServiceCharge(getDouble(_cursor, "serviceCharge"));
      _item.setTaxAmount(getDouble(_cursor, "taxAmount"));
      return _item;
    });
  }

  @Override
  public Single<PaymentMethodResponse> getPaymentMethodsFromDb() {
    // The payment data is decoded with the config converter, matching how savePaymentMethodsToDb
    // wrote it.
    return createSingle("SELECT * FROM tablePaymentMethodResponse WHERE id = 1", _cursor -> new PaymentMethodResponse(
        getInteger(_cursor, "id"),
        __categoryResponseTypeConvertor.fromStringToMeta(getString(_cursor, "meta")),
        __configResponseTypeConvertor.fromStringToPaymentMethodList(getString(_cursor, "data"))));
  }

  @Override
  public Single<LoginResponse> getLoginResponseFromDb() {
    // id and issuedTime are read directly as primitives. expiresIn and warehouseId go through the
    // null-aware getters, so they can come back null.
    return createSingle("SELECT * FROM tableLoginResponse WHERE id = 1", _cursor -> new LoginResponse(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        getString(_cursor, "tokenType"),
        getLong(_cursor, "expiresIn"),
        getString(_cursor, "accessToken"),
        getString(_cursor, "refreshToken"),
        getInteger(_cursor, "warehouseId"),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "issuedTime"))));
  }

  @Override
  public Single<HomeReArrangedModel> getHomeReArranged() {
    // The home layout list is rebuilt from its one text column.
    return createSingle("SELECT * FROM tableHomeReArranged WHERE id = 1", _cursor -> new HomeReArrangedModel(
        getInteger(_cursor, "id"),
        __homeRearrangedModeTypeConvertor.fromStringTHomeReArrangedList(getString(_cursor, "homeRearrangedModel"))));
  }

  @Override
  public Single<FavouriteResponse> getFavFromDb() {
    // Favourites use the favourites converter for data and the category converter for meta, as
    // saveFavToDb wrote them.
    return createSingle("SELECT * FROM tableFavorites WHERE id = 1", _cursor -> new FavouriteResponse(
        getInteger(_cursor, "id"),
        __categoryResponseTypeConvertor.fromStringToMeta(getString(_cursor, "meta")),
        __favouritesResponseTypeConvertor.fromStringToAddToFavList(getString(_cursor, "data"))));
  }

  // Shared by every save method: one transaction per entity.
  private <T> void insert(final EntityInsertionAdapter<T> adapter, final T entity) {
    __db.assertNotSuspendingTransaction();
    // If adapter.insert throws, setTransactionSuccessful is skipped and endTransaction in the
    // finally block rolls the write back.
    __db.beginTransaction();
    try {
      adapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A Single of the first row of a query without arguments, read on subscription; with no row
   * it fails with EmptyResultSetException ("Query returned empty result set: ...").
   */
  private <T> Single<T> createSingle(final String _sql, final RowReader<T> reader) {
    // The query takes no arguments, so its bind count is 0. One pooled statement is created per
    // call and reused by every subscription to the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs when the Single is subscribed, so each subscription queries the table
    // again and sees the current row.
    return RxRoom.createSingle(new Callable<T>() {
      @Override
      public T call() throws Exception {
        // The statement's query runs against the shared database without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final T _result;
          // Only the first row is read; any further rows in the result are ignored.
          if (_cursor.moveToFirst()) {
            _result = reader.read(_cursor);
          } else {
            _result = null;
          }
          // A reader that returns null is treated the same as an empty result.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed even when the reader or a converter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the Callable is finalised, not after each
        // query, because later subscriptions still need it.
        _statement.release();
      }
    });
  }

  // Turns the current cursor row into one model; every getter above supplies one as a lambda.
  private interface RowReader<T> {
    /**
     * Called with the cursor already positioned on the first row.
     */
    T read(Cursor _cursor);
  }

  // Android's statement bindString rejects null, so null values are mapped to SQL NULL here.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Accepts any Number and binds its longValue, so Integer 5 becomes 5L and a Double such as 2.7
  // would become 2.
  private static void bindLong(SupportSQLiteStatement stmt, int index, Number value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value.longValue());
    }
  }

  // A null Double becomes NULL; any other value is stored unchanged as REAL.
  private static void bindDouble(SupportSQLiteStatement stmt, int index, Double value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindDouble(index, value);
    }
  }

  // Booleans are stored as INTEGER 1/0, as Room does.
  private static void bindBoolean(SupportSQLiteStatement stmt, int index, Boolean value) {
    // null stays NULL rather than becoming 0; true binds 1 and false binds 0.
    bindLong(stmt, index, value == null ? null : (value ? 1 : 0));
  }

  // getColumnIndexOrThrow throws when the named column is missing from the result, so a renamed
  // column fails loudly instead of reading the wrong one.
  private static String getString(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    // A NULL column gives null rather than an empty string.
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  // Returning a boxed Integer keeps NULL distinct from 0.
  private static Integer getInteger(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    // Values are read as int, matching the Integer setters and constructors above.
    return _cursor.isNull(_index) ? null : _cursor.getInt(_index);
  }

  // Used where a model field is a Long, such as expiresIn.
  private static Long getLong(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getLong(_index);
  }

  // NULL amounts come back as null, so a missing charge is not shown as 0.0.
  private static Double getDouble(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getDouble(_index);
  }

  // Any non-zero value reads as true, so a stored 2 also gives true; NULL stays null.
  private static Boolean getBoolean(Cursor _cursor, String column) {
    final Integer _value = getInteger(_cursor, column);
    return _value == null ? null : _value != 0;
  }
}
