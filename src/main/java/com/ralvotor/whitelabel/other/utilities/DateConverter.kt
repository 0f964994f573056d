/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern, using the default time zone
 * and locale.
 */
package com.ralvotor.whitelabel.other.utilities

import java.text.SimpleDateFormat
import java.util.Calendar

object DateConverter {
    fun getDate(milliSeconds: Long, dateFormat: String): String? {
        val formatter = SimpleDateFormat(dateFormat)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }
}
