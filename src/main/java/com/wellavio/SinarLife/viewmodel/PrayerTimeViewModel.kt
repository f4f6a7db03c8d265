/*
 * Fetches prayer times and prayer zones for the UI and formats dates and times for display.
 * Network calls run in viewModelScope through PrayerTimeAPI and post their results to LiveData
 * that screens observe. The three convert helpers turn strings into display strings and return a
 * fallback string when parsing fails. getNextPrayerTime reads a fetched list: it checks the first
 * entry's five times in order against the current clock, then the second entry's fajr.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.wellavio.SinarLife.model.PrayerTime
import com.wellavio.SinarLife.model.Zone
import com.wellavio.SinarLife.repository.PrayerTimeAPI
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.time4j.PlainDate
import net.time4j.calendar.HijriCalendar

class PrayerTimeViewModel(app: Application) : AndroidViewModel(app) {

    private val tag = PrayerTimeViewModel::class.java.simpleName
    private val prayerAPI = PrayerTimeAPI()
    private val prayerTimeLiveData = MutableLiveData<MutableList<PrayerTime>>()
    private val zoneLiveData = MutableLiveData<MutableList<Zone>>()
    /**
     * Holds a yyyy-MM-dd string that only setSelectedMillis writes.
     */
    private val selectedDateLiveData = MutableLiveData<String>()

    /**
     * Reparses a yyyy-MM-dd string into a weekday, day, month name and year pattern in a Malay
     * locale, and returns an empty string when parsing fails.
     */
    fun convertDate(dateString: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale("ms", "MY", "MY"))
        val outputFormat = SimpleDateFormat("EEEE, d MMMM yyyy", Locale("ms", "MY", "MY"))
        try {
            val inputDate = inputFormat.parse(dateString)
            return outputFormat.format(inputDate ?: return "")
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Converts a Gregorian yyyy-MM-dd date to the Umm al-Qura Hijri calendar with Time4J, and
     * returns "-" when parsing or conversion fails.
     */
    fun convertIslamicDate(dateString: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        try {
            val inputDate = inputFormat.parse(dateString)
            val cal = GregorianCalendar().apply { time = (inputDate ?: return "-") }
            // Calendar.MONTH is zero-based and PlainDate months are one-based, so March arrives as
            // 2 and is passed as 3.
            val hijri = PlainDate.of(
                cal[Calendar.YEAR],
                cal[Calendar.MONTH] + 1,
                cal[Calendar.DAY_OF_MONTH]
            ).transform(
                HijriCalendar::class.java,
                HijriCalendar.VARIANT_UMALQURA
            ) ?: return "-"

            // The month enum name is lower-cased and then its first letter is capitalised, so
            // RAMADAN becomes "Ramadan" and the result reads like "1 Ramadan 1445".
            return "${hijri.dayOfMonth} ${
                hijri.month.name.lowercase()
                    .replaceFirstChar { it.titlecase() }
            } ${hijri.year}"
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return "-"
    }

    /**
     * Turns a 24-hour "HH:mm:ss" string into a 12-hour "hh:mm a" string, for example "13:05:00" to
     * "01:05 PM" in an English locale, and returns an empty string when parsing fails.
     */
    fun convertTime(timeString: String): String {
        val inputFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val outputFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        try {
            val inputDate = inputFormat.parse(timeString)
            return outputFormat.format(inputDate ?: return "")

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    fun getLivePrayerTime(): MutableLiveData<MutableList<PrayerTime>> {
        return prayerTimeLiveData
    }

    fun getLiveZone(): MutableLiveData<MutableList<Zone>> {
        return zoneLiveData
    }

    /**
     * Returns the next prayer's Malay name and its time, separated by a newline. The first time
     * that is still later than now wins; at 14:00 with dhuhr 13:15 and asr 16:30 the result is
     * "Asar\n04:30 PM". The result is an empty string when the list is empty, when all checked
     * times have passed, or when a date fails to parse.
     */
    fun getNextPrayerTime(prayerTimes: List<PrayerTime>): String {
        try {
            if (prayerTimes.isNotEmpty()) {
                val prayerTime = prayerTimes[0]
                val currentDate = Date()
                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

                val fajrTime =
                    dateFormat.parse("${prayerTime.date} ${prayerTime.fajr}")
                if (fajrTime != null && currentDate < fajrTime) {
                    return "Subuh\n${timeFormat.format(fajrTime)}"
                }

                val dhuhrTime =
                    dateFormat.parse("${prayerTime.date} ${prayerTime.dhuhr}")
                if (dhuhrTime != null && currentDate < dhuhrTime) {
                    return "Zohor\n${timeFormat.format(dhuhrTime)}"
                }

                val asrTime =
                    dateFormat.parse("${prayerTime.date} ${prayerTime.asr}")
                if (asrTime != null && currentDate < asrTime) {
                    return "Asar\n${timeFormat.format(asrTime)}"
                }

                val maghribTime =
                    dateFormat.parse("${prayerTime.date} ${prayerTime.maghrib}")
                if (maghribTime != null && currentDate < maghribTime) {
                    return "Maghrib\n${timeFormat.format(maghribTime)}"
                }

                val ishaTime =
                    dateFormat.parse("${prayerTime.date} ${prayerTime.isha}")
                if (ishaTime != null && currentDate < ishaTime) {
                    return "Isyak\n${timeFormat.format(ishaTime)}"
                }

                // After Isha, the next prayer is the following day's Fajr
                if (prayerTimes.size > 1) {
                    // This only helps if the list is ordered by date, so that index 1 holds the
                    // following day.
                    val nextPrayerTime = prayerTimes[1]
                    val fajrTimeNext =
                        dateFormat.parse("${nextPrayerTime.date} ${nextPrayerTime.fajr}")
                    if (fajrTimeNext != null && currentDate < fajrTimeNext) {
                        return "Subuh\n${timeFormat.format(fajrTimeNext)}"
                    }
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The returned Job lets a caller cancel or join the fetch. viewModelScope runs on the main
     * thread, so setting value directly is allowed. A null API result posts null rather than an
     * empty list.
     */
    fun getPrayerTime(lat: Double, lon: Double): Job {
        return viewModelScope.launch {
            val data = prayerAPI.getPrayerTime(lat, lon)

            prayerTimeLiveData.value = data?.toMutableList()
        }
    }

    /**
     * Works like the prayer-time fetch, but fills the zone LiveData.
     */
    fun getPrayerZone(): Job {
        return viewModelScope.launch {
            val data = prayerAPI.getPrayerZone()

            zoneLiveData.value = data?.toMutableList()
        }
    }

    fun getSelectedDate(): MutableLiveData<String> {
        return selectedDateLiveData
    }

    /**
     * Formats epoch millis as yyyy-MM-dd in the device's default time zone.
     */
    fun setSelectedMillis(timeMillis: Long) {
        val formatSelectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        selectedDateLiveData.value = formatSelectedDate.format(Date(timeMillis))
    }

    /**
     * Writes the same LiveData as the coordinate overload, so if both run at once, the one that
     * finishes last sets the value.
     */
    fun getPrayerTime(zoneId: String): Job {
        return viewModelScope.launch {
            val data = prayerAPI.getPrayerTime(zoneId)

            prayerTimeLiveData.value = data?.toMutableList()
        }
    }
}
