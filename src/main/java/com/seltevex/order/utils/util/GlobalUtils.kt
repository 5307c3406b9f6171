package com.seltevex.order.utils.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.seltevex.order.feature.webview.WebViewActivity
import com.seltevex.order.utils.constants.BundleConstants
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToLong

/**
 * App-wide helpers for formatting, connectivity, the keyboard and request bodies.
 */
object GlobalUtils {

    /**
     * Formats an amount with at most two decimals and no grouping, so the text parses back with
     * toDouble(): 250.0 gives "250", 12.5 gives "12.5".
     */
    fun formatNumber(number: Double): String {
        // Example: 1234.567 gives "1234.57" and 0.0 gives "0". Locale.US keeps the decimal
        // separator a point.
        return DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(number)
    }

    /**
     * Rounds a numeric text to a whole number; text that is not a number counts as 0.
     */
    fun roundOff(number: String): String {
        // roundToLong rounds halves toward positive infinity: "2.5" gives "3", "-2.5" gives "-2",
        // and "abc" gives "0".
        return (number.toDoubleOrNull() ?: 0.0).roundToLong().toString()
    }

    /**
     * True when the text holds any letter, as a placeholder does, rather than a date or number.
     */
    fun isAlpha(text: String): Boolean {
        // Example: "N/A" gives true and "2021-01-12" gives false.
        return text.any { it.isLetter() }
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing context or service counts as offline.
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Serialises a request model to a JSON request body.
     */
    fun buildGson(any: Any): RequestBody {
        // Uses a new Gson each call with default settings, so null fields are left out of the
        // body.
        return Gson().toJson(any).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    fun hideKeyboard(context: Context?, view: View?) {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // With a null view the token is null and nothing is hidden.
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun showKeyboard(context: Context?, view: View?) {
        // Focus is requested first, because the keyboard shows only for the focused view.
        view?.requestFocus()
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Opens WebViewActivity with the page title and url. WebViewActivity requires both extras, so a
     * missing url is sent as an empty one.
     */
    fun navigateToWebView(context: Context, title: String, url: String?) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra(BundleConstants.webViewTitle, title)
        intent.putExtra(BundleConstants.webViewUrl, url ?: "")
        // A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is needed.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Opens activityClass with every entry of extras as a string extra, plus the two int
     * extras under their own names. With isFinish the calling activity is closed after the start.
     */
    fun navigateActivitywithData(context: Context, isFinish: Boolean, activityClass: Class<*>,
                                 extras: HashMap<String, String>, extraInt: Int, extra: Int) {
        val intent = Intent(context, activityClass)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        // These fixed extra names must match what the target activity reads.
        intent.putExtra("extraInt", extraInt)
        intent.putExtra("extra", extra)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Finishes only after the start call, so the new screen is already launched. A context
        // that is not an activity is never finished.
        if (isFinish) (context as? Activity)?.finish()
    }
}
