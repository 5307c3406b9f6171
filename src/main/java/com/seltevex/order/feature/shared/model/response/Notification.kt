/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package com.seltevex.order.feature.shared.model.response

class Notification
