/*
 * Turns a server timestamp into a Malay relative label for posts less than a day old, or into a
 * full date otherwise.
 */
package com.wellavio.SinarLife.helper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeHelper {

    fun calculateDateTime(post_date: String): String {
        var dateTime: String
        try {
            val sdf = SimpleDateFormat("dd MMMM yyyy", Locale.US)
            // Input is read as Kuala Lumpur time, while the fallback date string is formatted in
            // the device's default zone.
            val postDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            postDateFormat.timeZone = TimeZone.getTimeZone("Asia/Kuala_Lumpur")
            val pastTime: Date = postDateFormat.parse(post_date)
            dateTime = sdf.format(pastTime)
            // Integer division truncates: 5400 seconds reaches the hour branch and shows "1 jam
            // lalu". At 86400 seconds or more, the full date is kept.
            val seconds = (Calendar.getInstance().time.time - pastTime.time) / (1000)

            // A post time of now, or a little ahead through clock skew, shows "1 saat lalu".
            if (seconds <= 59) {
                dateTime = "${maxOf(seconds, 1)} saat lalu"
            } else if (seconds < (60 * 60)) {
                dateTime = "${seconds / 60} minit lalu"
            } else if (seconds < (60 * 60 * 24)) {
                dateTime = "${seconds / 3600} jam lalu"
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            dateTime = "1 saat"
        }

        return dateTime
    }

}
