/*
 * Holds one process-wide boolean in a lazily created companion instance; callers set it, read it
 * with getData and clear it with resetData.
 */
package com.seltevex.order.utils.util

/**
 * Shared holder for a pending update flag.
 */
class UpdateResult {

    companion object {

        private var INSTANCE: UpdateResult? = null

        /**
         * The first call creates the instance and later calls return the same one, so all callers
         * share one flag.
         */
        fun getInstance(): UpdateResult {
            if (INSTANCE == null) {
                INSTANCE = UpdateResult()
            }
            return INSTANCE!!
        }

    }

    var update = false

    fun getData() : Boolean {
        return update
    }

    fun resetData() {
        update = false
    }

    fun setData(update: Boolean) {
        this.update = update
    }



}
