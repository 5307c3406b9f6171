/*
 * Persists small pieces of app state, such as login and profile flags, cart count and number,
 * selected warehouse id and title, warehouse count, one-shot flags and the FCM token, in a single
 * private SharedPreferences file. Each key is written by one save method and read by one get
 * method, and the two must use the same string. Both go through getPreference, so the object
 * itself holds no state. A getter called before its setter returns that key's default, and
 * clearAllPrefrence resets every key here to its default.
 */
package com.seltevex.order.utils.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes flags in the "com.seltevex.order" private preferences file; every accessor treats
 * a null context as a no-op on write and a default (or null) on read.
 */
object PreferenceUtils {

    /**
     * Clears only the "com.seltevex.order" file; the separate "mypref" file is left intact and needs
     * clearMyPref.
     */
    fun clearAllPrefrence(context: Context?) {
        val preferenceEditor = getPreferenceEditor(context)
        preferenceEditor?.clear()
        preferenceEditor?.apply()
    }

    /**
     * Nothing else in this object uses the "mypref" file.
     */
    fun clearMyPref(context: Context?) {
        val editor = context?.getSharedPreferences("mypref", Context.MODE_PRIVATE)?.edit()
        editor?.clear()
        editor?.apply()
    }

    /**
     * Every accessor funnels through here, so all keys below share one MODE_PRIVATE file named
     * after the package.
     */
    private fun getPreference(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences("com.seltevex.order", Context.MODE_PRIVATE)
    }

    private fun getPreferenceEditor(context: Context?): SharedPreferences.Editor? {
        return getPreference(context)?.edit()
    }

    fun saveLoggedInStatus(context: Context?, isLoggedInBool: Boolean) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("isLoggedIn", isLoggedInBool)
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this already sees the new value.
        editor?.apply()
    }

    /**
     * Null only when context is null; an unset key gives false.
     */
    fun getLoggedInStatus(context: Context?) : Boolean? {
        return getPreference(context)?.getBoolean("isLoggedIn", false)
    }

    /**
     * Despite its name this writes the flag; getIfProfileSaved reads it back.
     */
    fun isProfileSaved(context: Context?, isProfileSaved: Boolean) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("isProfileSaved", isProfileSaved)
        editor?.apply()
    }

    fun getIfProfileSaved(context: Context?): Boolean? {
        return getPreference(context)?.getBoolean("isProfileSaved", false)
    }

    fun saveCartCount(count: Int, context: Context?) {
        val editor = getPreference(context)?.edit()
        editor?.putInt("cartItemCount", count)
        editor?.apply()
    }

    /**
     * Nullable like getLoggedInStatus: null for a null context, 0 when no count was saved.
     */
    fun getCartItemCount(context: Context?) : Int? {
        return getPreference(context)?.getInt("cartItemCount", 0)
    }

    fun saveCartNumberToPreference(context: Context?, cartNumber: String) {
        val editor = getPreference(context)?.edit()
        editor?.putString("cartNumber", cartNumber)
        editor?.apply()
    }

    /**
     * A null context and a never-saved number both give an empty string, so callers cannot tell
     * them apart.
     */
    fun getCartNumberFromPreference(context: Context?) : String {
        return getPreference(context)?.getString("cartNumber", "") ?: ""
    }

    fun saveWarehouseId(warehouseId: Int, context: Context?) {
        val editor = getPreference(context)?.edit()
        editor?.putInt("warehouseId", warehouseId)
        editor?.apply()
    }

    fun getWarehouseIdFromPref(context: Context?) : Int {
        return getPreference(context)?.getInt("warehouseId", 0) ?: 0
    }

    fun saveWarehouseTitle(warehouseTitle: String, context: Context?) {
        val editor = getPreference(context)?.edit()
        editor?.putString("warehouseTitle", warehouseTitle)
        editor?.apply()
    }

    fun getWarehouseTitleFromPref(context: Context?) : String {
        return getPreference(context)?.getString("warehouseTitle", "") ?: ""
    }

    fun toGetFeedbackFromApi(context: Context?) : Boolean {
        return getPreference(context)?.getBoolean("toGetFeedbackFromApi", false) ?: false
    }

    fun saveToGetFeedbackFromApi(toGetFeedbackFromApi: Boolean, context: Context?) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("toGetFeedbackFromApi", toGetFeedbackFromApi)
        editor?.apply()
    }

    fun toReloadApp(context: Context?) : Boolean {
        return getPreference(context)?.getBoolean("toReloadApp", false) ?: false
    }

    fun saveToReloadAPp(toReloadApp: Boolean, context: Context?) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("toReloadApp", toReloadApp)
        editor?.apply()
    }

    fun saveFcmToken(context: Context?, fcmToken:String) {
        val editor = getPreference(context)?.edit()
        editor?.putString("fcmToken", fcmToken)
        editor?.apply()
    }

    /**
     * The default is null and the elvis turns it into an empty string, so an unsaved token and a
     * null context both return "".
     */
    fun getFcmToken(context: Context?) : String {
        return getPreference(context)?.getString("fcmToken", null) ?: ""
    }

    /**
     * Stored under "userId", the key getUserId reads.
     */
    fun saveProfileId(context: Context?, userId:Int) {
        val editor = getPreference(context)?.edit()
        editor?.putInt("userId", userId)
        editor?.apply()
    }

    /**
     * The elvis makes the result never null despite the Int? type: 0 for a null context or an
     * unsaved id.
     */
    fun getUserId(context: Context?) : Int? {
        return getPreference(context)?.getInt("userId", 0) ?: 0
    }

    /**
     * Defaults to true, so a fresh file, or one emptied by clearAllPrefrence, reports a first
     * launch until saveIsFirstLaunch(context, false) runs.
     */
    fun isFirstLaunch(context: Context?) : Boolean {
        return getPreference(context)?.getBoolean("isFirstLaunch", true) ?: true
    }

    fun saveIsFirstLaunch(context: Context?, isFirstLaunch: Boolean) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("isFirstLaunch", isFirstLaunch)
        editor?.apply()
    }

    /**
     * The two fallbacks differ: an unset key gives true, but a null context gives false.
     */
    fun areAllWarehouseInactive(context: Context?) : Boolean {
        return getPreference(context)?.getBoolean("allWarehouseInactive", true) ?: false
    }

    fun saveAllWarehouseInactive(context: Context?, allWarehouseInactive: Boolean) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("allWarehouseInactive", allWarehouseInactive)
        editor?.apply()
    }

    /**
     * The key is "saveWarehouseCount", matching saveWarehouseCount's write.
     */
    fun getWarehouseCount(context: Context?) : Int {
        return getPreference(context)?.getInt("saveWarehouseCount", 0) ?: 0
    }

    fun saveWarehouseCount(context: Context?, count: Int) {
        val editor = getPreference(context)?.edit()
        editor?.putInt("saveWarehouseCount", count)
        editor?.apply()
    }

    fun getToFlushCart(context: Context?) : Boolean {
        return getPreference(context)?.getBoolean("toFlushCart", false) ?: false
    }

    fun saveToFlushCart(context: Context?, toFlushCart: Boolean) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("toFlushCart", toFlushCart)
        editor?.apply()
    }

    /**
     * Unlike warehouseId, whose default is 0, an unset value here reads as 1.
     */
    fun getToFlushWarehouseId(context: Context?) : Int {
        return getPreference(context)?.getInt("toFlushWarehouseId", 1) ?: 1
    }

    fun saveToFlushWarehouseId(context: Context?, toFlushWarehouseId: Int) {
        val editor = getPreference(context)?.edit()
        editor?.putInt("toFlushWarehouseId", toFlushWarehouseId)
        editor?.apply()
    }

    fun saveShowPopupBanner(context: Context?, toShowPopupBanner: Boolean) {
        val editor = getPreference(context)?.edit()
        editor?.putBoolean("toShowPopupBanner", toShowPopupBanner)
        editor?.apply()
    }

    /**
     * Returns null for a null context; otherwise false until a value is saved.
     */
    fun getShowPopupBanner(context: Context?): Boolean? {
        return getPreference(context)?.getBoolean("toShowPopupBanner", false)
    }

}
