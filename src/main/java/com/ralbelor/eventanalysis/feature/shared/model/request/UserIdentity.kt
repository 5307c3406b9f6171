/*
 * Mutable value holder for two nullable ids, both null by default.
 */
package com.ralbelor.eventanalysis.feature.shared.model.request

data class UserIdentity(
    var sessionId: String? = null,
    var userId: String? = null
)
