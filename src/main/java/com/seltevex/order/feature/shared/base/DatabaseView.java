package com.seltevex.order.feature.shared.base;

import com.seltevex.order.database.room.AppDatabase;

/**
 * Declared in Java so that Kotlin callers may read the database either as view.getAppDatabase() or
 * as the property view.appDatabase; both forms are used across the presenters.
 */
public interface DatabaseView {
    /**
     * Kotlin sees this as a platform type; GetCartViewAction asserts it non-null with !!.
     */
    AppDatabase getAppDatabase();
}
