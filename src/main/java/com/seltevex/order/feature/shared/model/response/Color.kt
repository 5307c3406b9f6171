package com.seltevex.order.feature.shared.model.response

/**
 * Has no fields: callers only check that the call succeeded, so Gson maps any JSON object to an
 * empty instance.
 */
class Color
