/*
 * Builds a request timestamp string: the current epoch milliseconds, rounded down to the start of
 * the minute.
 */
package com.wellavio.SinarLife.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeStampHelper {

    private TimeStampHelper() { }
    public static final TimeStampHelper INSTANCE = new TimeStampHelper();

    public static String getMilliseconds() {

        // Current time cut down to the whole minute (Malaysian time), in milliseconds

        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);

        // The pattern fixes seconds at 00 and has no milliseconds field, so formatting and then
        // parsing drops both; for example 10:15:42.530 comes back as 10:15:00.000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:00", Locale.US);
        // Format and parse use the same zone, so the round trip changes only seconds and
        // milliseconds.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

        try {
            Date date = simpleDateFormat.parse(simpleDateFormat.format(currentDate));
            // If parsing throws, the catch leaves currentTime unrounded, so the raw current time
            // is returned.
            currentTime = (date != null) ? date.getTime() : 0;
        } catch (ParseException e) {
        }

        return String.valueOf(currentTime);
    }
}
