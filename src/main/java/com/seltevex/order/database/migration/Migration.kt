/*
 * Upgrades the on-device Room schema one version at a time from 1 to 5, using only ALTER TABLE ADD
 * COLUMN. Existing cached rows therefore survive each step, and their new columns read as NULL.
 * Room chains the steps that AppDatabase registers, so a file at version 2 runs 2→3, then 3→4,
 * then 4→5.
 */
package com.seltevex.order.database.migration

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration {
    /**
     * After the last step, Room checks each table against its entity class, so a column name here
     * that differs from the entity field makes opening fail.
     */
    val MIGRATION_1_2 = object : androidx.room.migration.Migration(1, 2) {
        @Override
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite's ADD COLUMN accepts one column per statement, so each new field needs its
            // own execSQL call.
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `totalLoyaltyPoints` TEXT")

            database.execSQL("ALTER TABLE `tableCartResponse` ADD COLUMN `scheme` DOUBLE")
            database.execSQL("ALTER TABLE `tableCartResponse` ADD COLUMN `pickupTotal` DOUBLE")

            database.execSQL("ALTER TABLE `tableSiteConfigs` ADD COLUMN `aboutUs` TEXT")
            database.execSQL("ALTER TABLE `tableSiteConfigs` ADD COLUMN `privacyPolicy` TEXT")
            database.execSQL("ALTER TABLE `tableSiteConfigs` ADD COLUMN `termsAndCondition` TEXT")
            database.execSQL("ALTER TABLE `tableSiteConfigs` ADD COLUMN `csr` TEXT")
            database.execSQL("ALTER TABLE `tableSiteConfigs` ADD COLUMN `contactlessDelivery` INTEGER")
        }
    }

    /**
     * Adds only the cart's campaign message column; other tables are untouched at this step.
     */
    val MIGRATION_2_3 = object : androidx.room.migration.Migration(2, 3) {
        @Override
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `tableCartResponse` ADD COLUMN `campaignMessage` TEXT")
        }
    }

    /**
     * Adds the site config's user group and four profile loyalty-level columns, all stored as
     * text.
     */
    val MIGRATION_3_4 = object : androidx.room.migration.Migration(3, 4) {
        @Override
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `tableSiteConfigs` ADD COLUMN `userGroup` TEXT")

            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `currentLoyaltyPoints` TEXT")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `userLevel` TEXT")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `nextLevel` TEXT")
            database.execSQL("ALTER TABLE `tableSignUpResponse` ADD COLUMN `requiredLoyaltyPointsNext` TEXT")
        }
    }

    /**
     * Adds two cart amount columns; rows cached before this step hold NULL in both until the cart
     * is saved again.
     */
    val MIGRATION_4_5 = object : androidx.room.migration.Migration(4, 5) {
        @Override
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `tableCartResponse` ADD COLUMN `serviceCharge` DOUBLE")
            database.execSQL("ALTER TABLE `tableCartResponse` ADD COLUMN `taxAmount` DOUBLE")
        }
    }

}
