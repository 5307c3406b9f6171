package com.ralbelor.eventanalysis.util.extensions

import com.google.gson.Gson

/**
 * Serialises every field, not only @Expose ones, so plain models like UserIdentity keep theirs;
 * null fields are left out.
 */
fun Any.toJsonString(): String = Gson().toJson(this)
