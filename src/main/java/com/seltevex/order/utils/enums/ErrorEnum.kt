package com.seltevex.order.utils.enums

/**
 * Kinds of full-screen error the views can show.
 */
enum class ErrorEnum {
    /**
     * The only kind this enum can hold.
     */
    SlowInternet
}
