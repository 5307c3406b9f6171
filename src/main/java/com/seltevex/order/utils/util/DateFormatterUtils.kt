package com.seltevex.order.utils.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns the server's date texts into display texts. Each formatter returns "" for a missing date
 * and the text unchanged when it matches no known pattern.
 */
object DateFormatterUtils {

    // Longest first: parse() accepts a matching prefix, so "yyyy-MM-dd" would also take a
    // date-time and drop its time.
    private val inputPatterns = listOf(
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "MMM dd, yyyy",
        "yyyy-MM-dd"
    )

    /**
     * Builds a new SimpleDateFormat for each attempt, because instances hold state and are not
     * thread-safe. Example: "Jan 12, 2021" fails the first three patterns and matches "MMM dd,
     * yyyy".
     */
    private fun parse(date: String): Date? {
        for (pattern in inputPatterns) {
            try {
                // Locale.US keeps "Jan" parsing the same whatever the device language is.
                return SimpleDateFormat(pattern, Locale.US).parse(date)
            } catch (e: ParseException) {
            }
        }
        return null
    }

    private fun format(date: String?, outputPattern: String): String {
        if (date.isNullOrEmpty()) return ""
        val parsed = parse(date) ?: return date
        // The output also uses Locale.US, so month names and AM/PM stay in English.
        return SimpleDateFormat(outputPattern, Locale.US).format(parsed)
    }

    /**
     * "Jan 12, 2021 10:30 AM", for order and redeem dates.
     */
    fun formatDate(date: String?): String = format(date, "MMM dd, yyyy hh:mm a")

    /**
     * Same shape as [formatDate], for notification times.
     */
    fun formatDate1(date: String?): String = format(date, "MMM dd, yyyy hh:mm a")

    fun formatRequestedDate(date: String?): String = format(date, "MMM dd, yyyy hh:mm a")

    /**
     * "2021-01-12 10:30".
     */
    fun getDateOnlyWithoutSeconds(date: String?): String = format(date, "yyyy-MM-dd HH:mm")

    fun formatDatePromoCode(date: String?): String = format(date, "MMM dd, yyyy")

    /**
     * "Jan 12, 2021": the header text that the history lists split into month, day and year.
     */
    fun getDateOnly(date: String?): String = format(date, "MMM dd, yyyy")

    /**
     * Example: "2021-01-12 22:30:00" gives "10:30 PM". A date without a time gives "12:00 AM".
     */
    fun getHrMinsFromDate(date: String?): String = format(date, "hh:mm a")

    /**
     * "Tue" for "Jan 12, 2021".
     */
    fun get3charDayNameFromDate(date: String?): String = format(date, "EEE")
}
