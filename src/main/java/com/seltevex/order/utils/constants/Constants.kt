/*
 * App-wide numbers and strings. The var members can be read anywhere but reassigned only inside
 * this object, which never does so.
 */
package com.seltevex.order.utils.constants

object Constants {
    const val warehouseId = 1

    const val defaultQuantityVal = "1"

    var CAMERA = 1001
        private set
    var GALLERY = 1002
        private set

    var API_KEY1 = "YOUR_API_KEY_PART_2"
        private set
    var API_KEY = "YOUR_API_KEY_PART_1"
        private set
    var API_KEY12 = "YOUR_API_KEY_PART_3"
        private set
}
