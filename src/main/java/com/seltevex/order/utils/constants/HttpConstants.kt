/*
 * Numeric HTTP status codes: 200 OK, 204 No Content, 401 Unauthorized, 500 Internal Server Error.
 */
package com.seltevex.order.utils.constants

object HttpConstants {
    const val statusOk = 200

    const val internalServerError = 500

    const val unathorized = 401

    const val noContent = 204
}
