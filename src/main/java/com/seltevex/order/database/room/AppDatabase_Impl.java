/*
 * Implements the Room database for the order app's local cache: it creates, drops, validates and
 * clears thirteen tables and hands out a single data-access object. Room calls createOpenHelper
 * when the database is first needed. The RoomOpenHelper it builds runs createAllTables on a fresh
 * file, or onPreMigrate, the migrations and onValidateSchema on an upgrade, and onOpen whenever a
 * connection opens. createInvalidationTracker must list the same table names that the DDL creates,
 * so observers are told when rows change. clearAllTables and appDao share the open helper and the
 * lock on this instance with the base class.
 */
package com.seltevex.order.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class that Room instantiates for AppDatabase. Every table name appears in four
 * places in this class: the CREATE/DROP statements, the schema check, the invalidation tracker
 * list and the DELETE list. Adding, renaming or removing an entity means changing all four
 * together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Lazily created DAO shared by all callers of appDao. The field is volatile so that another
  // thread reading it outside the lock sees a fully constructed AppDao_Impl and not a partly
  // initialised one.
  private volatile AppDao _appDao;

  // Builds the SQLite open helper that owns the physical database file. Room calls this once
  // during database construction, and the returned helper drives all table creation, migration and
  // validation through the callback below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 5, and RoomOpenHelper compares it with the version
    // stored in the file to decide between create, migrate or plain open. The two hash strings
    // passed after the delegate are the expected identity hash and the legacy hash that Room
    // checks against room_master_table. A schema change without a version bump is then rejected at
    // open instead of running against mismatched tables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs only when the database file is new, and then creates every table the entities need.
      // Each statement uses IF NOT EXISTS, so running it against a file that already has a table
      // keeps that table's rows and columns as they are.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This table and the next two declare their id as NOT NULL, and the schema check below
        // expects notNull true for them. The later tables leave the INTEGER PRIMARY KEY nullable,
        // which lets SQLite assign a rowid when a null id is inserted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableCategory` (`id` INTEGER NOT NULL, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableProducts` (`id` INTEGER NOT NULL, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        // issuedTime is the only non-key NOT NULL column in the schema, so an insert that leaves
        // it unset fails at the SQLite level.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableLoginResponse` (`id` INTEGER NOT NULL, `tokenType` TEXT, `expiresIn` INTEGER, `accessToken` TEXT, `refreshToken` TEXT, `warehouseId` INTEGER, `issuedTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Twenty-three columns; the order and types here must match the 23 Column entries built
        // for tableSiteConfigs in onValidateSchema, or the check fails on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableSiteConfigs` (`id` INTEGER, `title` TEXT, `minimumPrice` INTEGER, `multiplePrice` INTEGER, `tax` INTEGER, `currency` TEXT, `checkStock` INTEGER, `menuHeader` TEXT, `verifyUser` INTEGER, `stockMessage` TEXT, `outOfStockMessage` TEXT, `serviceTax` INTEGER, `color` TEXT, `paymentMethod` TEXT, `warehouse` TEXT, `closingMessage` TEXT, `orderColor` TEXT, `aboutUs` TEXT, `privacyPolicy` TEXT, `termsAndCondition` TEXT, `csr` TEXT, `contactlessDelivery` INTEGER, `userGroup` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableDeliveryAddressResponse` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tablePaymentMethodResponse` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableOrderHistoryResponse` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        // The primary key is uniqueId and not id, so several rows may share the same id value.
        // Money-like fields are REAL, which SQLite stores as floating point.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableCartResponse` (`uniqueId` INTEGER, `id` INTEGER, `cartNumber` TEXT, `categoryId` INTEGER, `warehouseId` INTEGER, `orderAmount` REAL, `discount` REAL, `subTotal` REAL, `deliveryCharge` REAL, `total` REAL, `message` TEXT, `cartProducts` TEXT, `deliveryDiscount` REAL, `offerDiscount` REAL, `scheme` REAL, `pickupTotal` REAL, `campaignMessage` TEXT, `serviceCharge` REAL, `taxAmount` REAL, PRIMARY KEY(`uniqueId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableFavorites` (`id` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`id`))");
        // Keyed by profileKey, with id as an ordinary nullable column, so id values need not be
        // unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableSignUpResponse` (`profileKey` INTEGER, `id` INTEGER, `email` TEXT, `username` TEXT, `firstName` TEXT, `lastName` TEXT, `verified` INTEGER, `mobileNumber` TEXT, `createdAt` TEXT, `updatedAt` TEXT, `image` TEXT, `totalLoyaltyPoints` TEXT, `currentLoyaltyPoints` TEXT, `userLevel` TEXT, `nextLevel` TEXT, `requiredLoyaltyPointsNext` TEXT, PRIMARY KEY(`profileKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableHomeReArranged` (`id` INTEGER, `homeRearrangedModel` TEXT, PRIMARY KEY(`id`))");
        // Primary key is feedbackResponseId rather than id; the schema check's primary-key
        // position 1 is attached to that column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableFeedbackResponse` (`feedbackResponseId` INTEGER, `meta` TEXT, `data` TEXT, PRIMARY KEY(`feedbackResponseId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableOffers` (`id` INTEGER, `offerReArrangedDbModel` TEXT, `offerList` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table is created after the entity tables and holds the identity hash
        // that later opens compare against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed row id keeps exactly one bookkeeping row even if creation
        // runs again. The hash written here must equal the one passed to RoomOpenHelper, or the
        // next open reports that data integrity cannot be verified.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e6c9968527afa7033ea7408e608d712')");
      }

      // Called by Room when it falls back to a destructive migration. It drops all thirteen entity
      // tables, after which Room recreates them through createAllTables, so all cached rows are
      // lost. The bookkeeping table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tableCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `tableProducts`");
        _db.execSQL("DROP TABLE IF EXISTS `tableLoginResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableSiteConfigs`");
        _db.execSQL("DROP TABLE IF EXISTS `tableDeliveryAddressResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tablePaymentMethodResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableOrderHistoryResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableCartResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableFavorites`");
        _db.execSQL("DROP TABLE IF EXISTS `tableSignUpResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableHomeReArranged`");
        _db.execSQL("DROP TABLE IF EXISTS `tableFeedbackResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `tableOffers`");
        // Registered RoomDatabase callbacks are told about the destructive migration only after
        // the drops, so they see the emptied schema. A null list means no callbacks were added to
        // the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and forwards the event to each registered
      // callback in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection in the base class before anything else, so code running in
        // the callbacks below can already use the database.
        mDatabase = _db;
        // Sets up the tracker's bookkeeping on this connection before callbacks run. Without it,
        // writes made from an onOpen callback would not reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration runs, Room's full-text-search sync triggers are removed so that
      // migration statements do not fire them against tables being altered.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks after a migration, or when opening a bundled database, that every table on disk
      // matches what the entities expect. For each table it builds the expected TableInfo, reads
      // the actual one with TableInfo.read and compares the two. It returns at the first mismatch,
      // so later tables are not inspected. A result of false makes Room reject the open with the
      // returned message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Map capacity equals the table's column count, here 3. Each Column lists name, declared
        // type, not-null flag, primary-key position (1 for the key, 0 otherwise), default value
        // (none) and where the definition came from.
        final HashMap<String, TableInfo.Column> _columnsTableCategory = new HashMap<String, TableInfo.Column>(3);
        // notNull is true because the CREATE statement declares id INTEGER NOT NULL; changing one
        // without the other makes the comparison fail.
        _columnsTableCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCategory.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCategory.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the table on disk is expected to carry no foreign keys or
        // indices; adding an index by hand in SQL without declaring it on the entity would fail
        // this check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableCategory = new TableInfo("tableCategory", _columnsTableCategory, _foreignKeysTableCategory, _indicesTableCategory);
        final TableInfo _existingTableCategory = TableInfo.read(_db, "tableCategory");
        // Equality covers the table name, every column and the key and index sets. Example: if a
        // migration left tableCategory without its data column, the maps differ in size, equals is
        // false, and the method returns before tableProducts is checked.
        if (!_infoTableCategory.equals(_existingTableCategory)) {
          // The message names the table and its entity class and prints both layouts, so a failed
          // migration shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "tableCategory(com.seltevex.order.feature.shared.model.response.CategoryResponse).\n"
                  + " Expected:\n" + _infoTableCategory + "\n"
                  + " Found:\n" + _existingTableCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsTableProducts = new HashMap<String, TableInfo.Column>(3);
        _columnsTableProducts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableProducts.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableProducts.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableProducts = new TableInfo("tableProducts", _columnsTableProducts, _foreignKeysTableProducts, _indicesTableProducts);
        final TableInfo _existingTableProducts = TableInfo.read(_db, "tableProducts");
        if (!_infoTableProducts.equals(_existingTableProducts)) {
          return new RoomOpenHelper.ValidationResult(false, "tableProducts(com.seltevex.order.feature.shared.model.response.ProductResponse).\n"
                  + " Expected:\n" + _infoTableProducts + "\n"
                  + " Found:\n" + _existingTableProducts);
        }
        // Seven entries, matching the seven columns in the CREATE statement for
        // tableLoginResponse.
        final HashMap<String, TableInfo.Column> _columnsTableLoginResponse = new HashMap<String, TableInfo.Column>(7);
        _columnsTableLoginResponse.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("tokenType", new TableInfo.Column("tokenType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("expiresIn", new TableInfo.Column("expiresIn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableLoginResponse.put("warehouseId", new TableInfo.Column("warehouseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expected not-null here mirrors the NOT NULL on issuedTime in the DDL; the other non-key
        // columns of this table are nullable.
        _columnsTableLoginResponse.put("issuedTime", new TableInfo.Column("issuedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableLoginResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableLoginResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableLoginResponse = new TableInfo("tableLoginResponse", _columnsTableLoginResponse, _foreignKeysTableLoginResponse, _indicesTableLoginResponse);
        final TableInfo _existingTableLoginResponse = TableInfo.read(_db, "tableLoginResponse");
        if (!_infoTableLoginResponse.equals(_existingTableLoginResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableLoginResponse(com.seltevex.order.feature.shared.model.response.LoginResponse).\n"
                  + " Expected:\n" + _infoTableLoginResponse + "\n"
                  + " Found:\n" + _existingTableLoginResponse);
        }
        // Capacity 23 matches the 23 columns of tableSiteConfigs; dropping one put call would make
        // every open of an existing database fail validation.
        final HashMap<String, TableInfo.Column> _columnsTableSiteConfigs = new HashMap<String, TableInfo.Column>(23);
        // From this table on, the key column is expected nullable (false) while still carrying
        // primary-key position 1, matching the DDL that omits NOT NULL on the key.
        _columnsTableSiteConfigs.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("minimumPrice", new TableInfo.Column("minimumPrice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("multiplePrice", new TableInfo.Column("multiplePrice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("tax", new TableInfo.Column("tax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("checkStock", new TableInfo.Column("checkStock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("menuHeader", new TableInfo.Column("menuHeader", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("verifyUser", new TableInfo.Column("verifyUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("stockMessage", new TableInfo.Column("stockMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("outOfStockMessage", new TableInfo.Column("outOfStockMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("serviceTax", new TableInfo.Column("serviceTax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("paymentMethod", new TableInfo.Column("paymentMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("warehouse", new TableInfo.Column("warehouse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("closingMessage", new TableInfo.Column("closingMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("orderColor", new TableInfo.Column("orderColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("aboutUs", new TableInfo.Column("aboutUs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("privacyPolicy", new TableInfo.Column("privacyPolicy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("termsAndCondition", new TableInfo.Column("termsAndCondition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("csr", new TableInfo.Column("csr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("contactlessDelivery", new TableInfo.Column("contactlessDelivery", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSiteConfigs.put("userGroup", new TableInfo.Column("userGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSiteConfigs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSiteConfigs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSiteConfigs = new TableInfo("tableSiteConfigs", _columnsTableSiteConfigs, _foreignKeysTableSiteConfigs, _indicesTableSiteConfigs);
        final TableInfo _existingTableSiteConfigs = TableInfo.read(_db, "tableSiteConfigs");
        if (!_infoTableSiteConfigs.equals(_existingTableSiteConfigs)) {
          return new RoomOpenHelper.ValidationResult(false, "tableSiteConfigs(com.seltevex.order.feature.shared.model.response.ConfigResponse).\n"
                  + " Expected:\n" + _infoTableSiteConfigs + "\n"
                  + " Found:\n" + _existingTableSiteConfigs);
        }
        final HashMap<String, TableInfo.Column> _columnsTableDeliveryAddressResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTableDeliveryAddressResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableDeliveryAddressResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableDeliveryAddressResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableDeliveryAddressResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableDeliveryAddressResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableDeliveryAddressResponse = new TableInfo("tableDeliveryAddressResponse", _columnsTableDeliveryAddressResponse, _foreignKeysTableDeliveryAddressResponse, _indicesTableDeliveryAddressResponse);
        final TableInfo _existingTableDeliveryAddressResponse = TableInfo.read(_db, "tableDeliveryAddressResponse");
        if (!_infoTableDeliveryAddressResponse.equals(_existingTableDeliveryAddressResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableDeliveryAddressResponse(com.seltevex.order.feature.shared.model.response.DeliveryAddressResponse).\n"
                  + " Expected:\n" + _infoTableDeliveryAddressResponse + "\n"
                  + " Found:\n" + _existingTableDeliveryAddressResponse);
        }
        final HashMap<String, TableInfo.Column> _columnsTablePaymentMethodResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTablePaymentMethodResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePaymentMethodResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePaymentMethodResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePaymentMethodResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTablePaymentMethodResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTablePaymentMethodResponse = new TableInfo("tablePaymentMethodResponse", _columnsTablePaymentMethodResponse, _foreignKeysTablePaymentMethodResponse, _indicesTablePaymentMethodResponse);
        final TableInfo _existingTablePaymentMethodResponse = TableInfo.read(_db, "tablePaymentMethodResponse");
        if (!_infoTablePaymentMethodResponse.equals(_existingTablePaymentMethodResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tablePaymentMethodResponse(com.seltevex.order.feature.shared.model.response.PaymentMethodResponse).\n"
                  + " Expected:\n" + _infoTablePaymentMethodResponse + "\n"
                  + " Found:\n" + _existingTablePaymentMethodResponse);
        }
        final HashMap<String, TableInfo.Column> _columnsTableOrderHistoryResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTableOrderHistoryResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOrderHistoryResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOrderHistoryResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableOrderHistoryResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableOrderHistoryResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableOrderHistoryResponse = new TableInfo("tableOrderHistoryResponse", _columnsTableOrderHistoryResponse, _foreignKeysTableOrderHistoryResponse, _indicesTableOrderHistoryResponse);
        final TableInfo _existingTableOrderHistoryResponse = TableInfo.read(_db, "tableOrderHistoryResponse");
        if (!_infoTableOrderHistoryResponse.equals(_existingTableOrderHistoryResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableOrderHistoryResponse(com.seltevex.order.feature.shared.model.response.OrderHistoryResponse).\n"
                  + " Expected:\n" + _infoTableOrderHistoryResponse + "\n"
                  + " Found:\n" + _existingTableOrderHistoryResponse);
        }
        // Nineteen expected columns for tableCartResponse, with REAL columns checked by type so a
        // migration that creates them as INTEGER would not pass.
        final HashMap<String, TableInfo.Column> _columnsTableCartResponse = new HashMap<String, TableInfo.Column>(19);
        // uniqueId carries primary-key position 1; id is an ordinary column with position 0.
        _columnsTableCartResponse.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("cartNumber", new TableInfo.Column("cartNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("warehouseId", new TableInfo.Column("warehouseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("orderAmount", new TableInfo.Column("orderAmount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("discount", new TableInfo.Column("discount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("subTotal", new TableInfo.Column("subTotal", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("deliveryCharge", new TableInfo.Column("deliveryCharge", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("total", new TableInfo.Column("total", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("cartProducts", new TableInfo.Column("cartProducts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("deliveryDiscount", new TableInfo.Column("deliveryDiscount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("offerDiscount", new TableInfo.Column("offerDiscount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("scheme", new TableInfo.Column("scheme", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("pickupTotal", new TableInfo.Column("pickupTotal", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("campaignMessage", new TableInfo.Column("campaignMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("serviceCharge", new TableInfo.Column("serviceCharge", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCartResponse.put("taxAmount", new TableInfo.Column("taxAmount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCartResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCartResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableCartResponse = new TableInfo("tableCartResponse", _columnsTableCartResponse, _foreignKeysTableCartResponse, _indicesTableCartResponse);
        final TableInfo _existingTableCartResponse = TableInfo.read(_db, "tableCartResponse");
        if (!_infoTableCartResponse.equals(_existingTableCartResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableCartResponse(com.seltevex.order.feature.shared.model.response.CartResponse).\n"
                  + " Expected:\n" + _infoTableCartResponse + "\n"
                  + " Found:\n" + _existingTableCartResponse);
        }
        final HashMap<String, TableInfo.Column> _columnsTableFavorites = new HashMap<String, TableInfo.Column>(3);
        _columnsTableFavorites.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFavorites.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFavorites.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableFavorites = new TableInfo("tableFavorites", _columnsTableFavorites, _foreignKeysTableFavorites, _indicesTableFavorites);
        final TableInfo _existingTableFavorites = TableInfo.read(_db, "tableFavorites");
        if (!_infoTableFavorites.equals(_existingTableFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "tableFavorites(com.seltevex.order.feature.shared.model.response.FavouriteResponse).\n"
                  + " Expected:\n" + _infoTableFavorites + "\n"
                  + " Found:\n" + _existingTableFavorites);
        }
        // Sixteen expected columns, keyed by profileKey; loyalty-point fields are expected as
        // TEXT, not INTEGER.
        final HashMap<String, TableInfo.Column> _columnsTableSignUpResponse = new HashMap<String, TableInfo.Column>(16);
        _columnsTableSignUpResponse.put("profileKey", new TableInfo.Column("profileKey", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("verified", new TableInfo.Column("verified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("totalLoyaltyPoints", new TableInfo.Column("totalLoyaltyPoints", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("currentLoyaltyPoints", new TableInfo.Column("currentLoyaltyPoints", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("userLevel", new TableInfo.Column("userLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("nextLevel", new TableInfo.Column("nextLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSignUpResponse.put("requiredLoyaltyPointsNext", new TableInfo.Column("requiredLoyaltyPointsNext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSignUpResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSignUpResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSignUpResponse = new TableInfo("tableSignUpResponse", _columnsTableSignUpResponse, _foreignKeysTableSignUpResponse, _indicesTableSignUpResponse);
        final TableInfo _existingTableSignUpResponse = TableInfo.read(_db, "tableSignUpResponse");
        if (!_infoTableSignUpResponse.equals(_existingTableSignUpResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableSignUpResponse(com.seltevex.order.feature.shared.model.response.SignUpResponse).\n"
                  + " Expected:\n" + _infoTableSignUpResponse + "\n"
                  + " Found:\n" + _existingTableSignUpResponse);
        }
        // Only two columns; the home layout model is stored in a single TEXT column.
        final HashMap<String, TableInfo.Column> _columnsTableHomeReArranged = new HashMap<String, TableInfo.Column>(2);
        _columnsTableHomeReArranged.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableHomeReArranged.put("homeRearrangedModel", new TableInfo.Column("homeRearrangedModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableHomeReArranged = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableHomeReArranged = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableHomeReArranged = new TableInfo("tableHomeReArranged", _columnsTableHomeReArranged, _foreignKeysTableHomeReArranged, _indicesTableHomeReArranged);
        final TableInfo _existingTableHomeReArranged = TableInfo.read(_db, "tableHomeReArranged");
        if (!_infoTableHomeReArranged.equals(_existingTableHomeReArranged)) {
          return new RoomOpenHelper.ValidationResult(false, "tableHomeReArranged(com.seltevex.order.feature.shared.model.HomeReArrangedModel).\n"
                  + " Expected:\n" + _infoTableHomeReArranged + "\n"
                  + " Found:\n" + _existingTableHomeReArranged);
        }
        // Key column is feedbackResponseId; a table keyed by id instead would fail the comparison
        // on column names.
        final HashMap<String, TableInfo.Column> _columnsTableFeedbackResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsTableFeedbackResponse.put("feedbackResponseId", new TableInfo.Column("feedbackResponseId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeedbackResponse.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeedbackResponse.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableFeedbackResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableFeedbackResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableFeedbackResponse = new TableInfo("tableFeedbackResponse", _columnsTableFeedbackResponse, _foreignKeysTableFeedbackResponse, _indicesTableFeedbackResponse);
        final TableInfo _existingTableFeedbackResponse = TableInfo.read(_db, "tableFeedbackResponse");
        if (!_infoTableFeedbackResponse.equals(_existingTableFeedbackResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "tableFeedbackResponse(com.seltevex.order.feature.shared.model.response.FeedbackResponseModel).\n"
                  + " Expected:\n" + _infoTableFeedbackResponse + "\n"
                  + " Found:\n" + _existingTableFeedbackResponse);
        }
        // Last table checked; reaching the success result below means all thirteen tables passed.
        final HashMap<String, TableInfo.Column> _columnsTableOffers = new HashMap<String, TableInfo.Column>(3);
        _columnsTableOffers.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOffers.put("offerReArrangedDbModel", new TableInfo.Column("offerReArrangedDbModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableOffers.put("offerList", new TableInfo.Column("offerList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableOffers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableOffers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableOffers = new TableInfo("tableOffers", _columnsTableOffers, _foreignKeysTableOffers, _indicesTableOffers);
        final TableInfo _existingTableOffers = TableInfo.read(_db, "tableOffers");
        if (!_infoTableOffers.equals(_existingTableOffers)) {
          return new RoomOpenHelper.ValidationResult(false, "tableOffers(com.seltevex.order.feature.shared.model.OfferReArrangedDbModel).\n"
                  + " Expected:\n" + _infoTableOffers + "\n"
                  + " Found:\n" + _existingTableOffers);
        }
        // Success carries no message; Room continues opening the database only on this result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Runs after migrations and validation; nothing is rebuilt here, so any triggers removed in
      // onPreMigrate are not restored by this class.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "7e6c9968527afa7033ea7408e608d712", "d9cf33bc2a1cd72ffbf8639624e0d859");
    // The helper configuration carries the application context, the file name from the Room
    // builder and the callback above; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room builder, so the SQLite implementation in use is chosen
    // there, not in this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed after each write.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no database views are declared, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can only watch tables named here; a new entity table missing from this list would
    // never trigger an observer refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tableCategory","tableProducts","tableLoginResponse","tableSiteConfigs","tableDeliveryAddressResponse","tablePaymentMethodResponse","tableOrderHistoryResponse","tableCartResponse","tableFavorites","tableSignUpResponse","tableHomeReArranged","tableFeedbackResponse","tableOffers");
  }

  // Empties every entity table while keeping the schema and bookkeeping table, then compacts the
  // file.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and the VACUUM below can block for
    // a long time.
    super.assertNotMainThread();
    // Opening the writable database here may trigger create or migrate through the callback above
    // if the database was not opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the base class's transaction methods rather than the raw connection so the
      // invalidation tracker is notified of the deletes.
      super.beginTransaction();
      // All thirteen deletes run in one transaction, so either every table is emptied or, on
      // failure, none is. No table has foreign keys, so the delete order does not matter.
      _db.execSQL("DELETE FROM `tableCategory`");
      _db.execSQL("DELETE FROM `tableProducts`");
      _db.execSQL("DELETE FROM `tableLoginResponse`");
      _db.execSQL("DELETE FROM `tableSiteConfigs`");
      _db.execSQL("DELETE FROM `tableDeliveryAddressResponse`");
      _db.execSQL("DELETE FROM `tablePaymentMethodResponse`");
      _db.execSQL("DELETE FROM `tableOrderHistoryResponse`");
      _db.execSQL("DELETE FROM `tableCartResponse`");
      _db.execSQL("DELETE FROM `tableFavorites`");
      _db.execSQL("DELETE FROM `tableSignUpResponse`");
      _db.execSQL("DELETE FROM `tableHomeReArranged`");
      _db.execSQL("DELETE FROM `tableFeedbackResponse`");
      _db.execSQL("DELETE FROM `tableOffers`");
      // Marks the transaction for commit; if any DELETE throws, this line is skipped and
      // endTransaction rolls back all of them.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, ending the transaction the base class began.
      super.endTransaction();
      // A full WAL checkpoint copies committed pages from the write-ahead log into the main file
      // before VACUUM, so the space freed by the deletes can be reclaimed. The returned cursor is
      // closed at once since only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction still
      // open, endTransaction left it active and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the one DAO for this database instance, creating it on first use.
  @Override
  public AppDao appDao() {
    // Fast path without locking once the DAO exists; the volatile field makes this read safe to
    // use.
    if (_appDao != null) {
      return _appDao;
    } else {
      // Locks on the database instance so two threads that both saw null cannot each build a DAO.
      synchronized(this) {
        // Checked again inside the lock because another thread may have created the DAO between
        // the first check and acquiring the lock; only the first thread through constructs it.
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }
}
