/*
 * Drives the prayer-time screen under Robolectric: the first-run dialog leading to zone picking,
 * the current-location path, moving between days, alert-icon cycling with alarm rescheduling,
 * alarm-to-notification delivery and the view model's date and time formatting. setUp sets the
 * default time zone to Asia/Kuala_Lumpur, and tearDown restores it and stops the news server that
 * each instance starts. Four of the seven tests open the screen through screenWithZone, which
 * stores a zone in prefs and then pauses and resumes the activity so it reloads with that zone.
 * State shared between the app and the assertions lives in SinarApp.prefs and in the shadow
 * AlarmManager, which the alarms getter reads.
 */
package com.wellavio.SinarLife

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.wellavio.SinarLife.model.PrayerTime
import com.wellavio.SinarLife.model.Zone
import com.wellavio.SinarLife.prayer.LocationActivity
import com.wellavio.SinarLife.prayer.PrayerTimeActivity
import com.wellavio.SinarLife.viewmodel.PrayerTimeViewModel
import java.io.IOException
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrayerTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp
    private val prefs = SinarApp.prefs!!
    /**
     * The server starts in a property initializer, and JUnit makes a new instance per test, so
     * every test gets its own server, which tearDown stops.
     */
    private val server = startNewsServer()
    /**
     * Captured at construction, before setUp replaces the default, so tearDown can put the JVM's
     * original zone back.
     */
    private val timeZone = TimeZone.getDefault()
    /**
     * A getter rather than a stored list, so each read sees the alarms scheduled at that moment,
     * such as before and after a pause.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    /**
     * Pinned to Kuala Lumpur explicitly because it is computed at construction, before setUp
     * changes the default zone.
     */
    private val today = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur"))

    /**
     * Keeps any time the app derives from the default zone in step with today and with the
     * Malaysian prayer times.
     */
    @Before
    fun setUp() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"))

    @After
    fun tearDown() {
        server.stop()
        TimeZone.setDefault(timeZone)
    }

    private fun ActivityController<PrayerTimeActivity>.text(id: Int) = get().findViewById<TextView>(id).text.toString()
    private fun ActivityController<PrayerTimeActivity>.click(id: Int) = get().findViewById<View>(id).performClick()
    private fun ActivityController<PrayerTimeActivity>.viewModel() = ViewModelProvider(get()).get(PrayerTimeViewModel::class.java)
    /**
     * Presses a button of the most recently shown dialog; which is a DialogInterface constant such
     * as BUTTON_POSITIVE.
     */
    private fun ActivityController<PrayerTimeActivity>.dialogButton(which: Int) =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    /**
     * The activity is set up before the zone is stored, so pause and resume are what make it read
     * the new zone; a non-empty Isyak time marks that the day's times have been loaded and shown.
     */
    private fun screenWithZone(zone: Zone = Zone("Melaka", "MLK01", "Seluruh Negeri Melaka")) =
        Robolectric.buildActivity(PrayerTimeActivity::class.java).setup().also {
            prefs.setZone("PRAYER_TIME_ZONE", zone)
            it.pause().resume()
            waitUntil { it.text(R.id.tv_time_isyak).isNotEmpty() }
        }

    /**
     * Builds a PrayerTime through Gson in which only the date and the Subuh (fajr) time vary, so
     * tests can place entries on chosen days.
     */
    private fun prayerTime(date: LocalDate, fajr: String) = Gson().fromJson("""{"zone":"X","date":"$date","imsak":"05:40:00",
        "fajr":"$fajr","syuruk":"07:00:00","dhuhr":"13:10:00","asr":"16:30:00","maghrib":"19:20:00","isha":"20:30:00"}""",
        PrayerTime::class.java)

    @Test
    fun setupDialogLeadsToTheZoneListAndThePickedZonesTimesAreShown() {
        val screen = Robolectric.buildActivity(PrayerTimeActivity::class.java).setup()
        // The positive button of the first-run dialog starts the zone list; its intent is reused
        // below to build that LocationActivity.
        screen.dialogButton(DialogInterface.BUTTON_POSITIVE)
        val next = shadowOf(screen.get()).nextStartedActivity
        val zones = Robolectric.buildActivity(LocationActivity::class.java, next).setup()
        val list = zones.get().findViewById<ListView>(R.id.list_zone)
        waitUntil { list.adapter.count > 0 }
        // Finds the SGR01 row by its zone code rather than a fixed position, so the test does not
        // depend on the list's order.
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Zone).zone == "SGR01" }
        assertEquals("Gombak, Petaling, Sepang, Hulu Langat", list.adapter.getItem(pos).toString())
        // Picking a row stores the zone, turns the my-location flag off and finishes the list, as
        // the next three lines check.
        shadowOf(list).performItemClick(pos)
        assertTrue(zones.get().isFinishing)
        assertEquals(false, prefs.getBoolean("PRAYER_TIME_MY_LOCATION"))

        // Pause and resume stand in for returning from the list, so the screen reloads with the
        // picked zone.
        screen.pause().resume()
        waitUntil { screen.text(R.id.tv_location) == "Selangor, Gombak, Petaling, Sepang, Hulu Langat" }
        assertEquals("SGR01", screen.viewModel().getLivePrayerTime().value!![0].zone)
        // Subuh must show in 12-hour form with a leading zero and AM, and Isyak likewise with PM.
        assertTrue(screen.text(R.id.tv_time_subuh).matches(Regex("0\\d:\\d\\d AM")))
        assertTrue(screen.text(R.id.tv_time_isyak).matches(Regex("0\\d:\\d\\d PM")))
        assertTrue(screen.text(R.id.tv_date).endsWith(" ${today.year}"))
        assertTrue(screen.text(R.id.tv_next_prayer).startsWith(app.getString(R.string.next_prayer)))
    }

    /** Offline: the geocoding service can't be reached. */
    @Implements(Geocoder::class)
    class Offline {
        /**
         * Every reverse-geocoding call fails, so the zone has to come from the coordinates alone.
         */
        @Implementation fun getFromLocation(lat: Double, lon: Double, max: Int): List<Address> = throw IOException("offline")
    }

    @Test
    @Config(shadows = [Offline::class])
    fun currentLocationChoiceShowsTheTimesOfTheNearestZone() {
        // Location permissions are granted up front so the screen can read the last known GPS fix
        // without a runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // The fix gets the current time as its timestamp, so it is as recent as it can be when
            // the screen reads it.
            latitude = 5.98; longitude = 116.07; time = System.currentTimeMillis()
        })
        val screen = Robolectric.buildActivity(PrayerTimeActivity::class.java).setup()
        // The negative button picks "current location" instead of the zone list.
        screen.dialogButton(DialogInterface.BUTTON_NEGATIVE)

        waitUntil { screen.text(R.id.tv_time_isyak).isNotEmpty() }
        // The coordinates are kept as a plain "lat,lon" string, and 5.98,116.07 resolves to zone
        // SBH07, which is both loaded and stored as the zone.
        assertEquals("5.98,116.07", prefs.getString("PRAYER_TIME_LAT_LON"))
        assertEquals("SBH07", screen.viewModel().getLivePrayerTime().value!![0].zone)
        assertEquals("SBH07", prefs.getZone("PRAYER_TIME_ZONE")!!.zone)
    }

    @Test
    fun arrowsAndTheDatePickerMoveBetweenDays() {
        val screen = screenWithZone()
        val vm = screen.viewModel()
        fun shows(days: Long) = assertEquals(vm.convertDate(today.plusDays(days).toString()), screen.text(R.id.tv_date))
        shows(0)
        screen.click(R.id.iv_left_arrow)
        // The left arrow on the first day leaves the date at today, so the screen does not move
        // back before today.
        shows(0)
        screen.click(R.id.iv_right_arrow)
        shows(1)
        assertEquals(vm.convertIslamicDate(today.plusDays(1).toString()), screen.text(R.id.tv_islamic_date))
        screen.click(R.id.iv_left_arrow)
        shows(0)
        // What the picker's OK button hands over: the UTC midnight of the chosen day.
        vm.setSelectedMillis(today.plusDays(3).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        shows(3)
    }

    @Test
    fun tappingAlertIconsCyclesTheTypeAndLeavingReschedulesWithoutTheSilencedPrayer() {
        val screen = screenWithZone()
        // Request codes are dayOfMonth * 10 + prayer index with Subuh at 2; for days 15, 16 and 17
        // these are 152, 162 and 172.
        val subuhCodes = (0..2).map { today.plusDays(it.toLong()).dayOfMonth * 10 + 2 }
        assertTrue(alarms.any { shadowOf(it.operation).requestCode in subuhCodes })

        // Clicks the icon and returns the alert type the click stored under key.
        fun tap(icon: Int, key: String) = screen.click(icon).let { prefs.getString(key) }
        assertEquals(listOf("NO_ALERT", "DEFAULT_SOUND"), List(2) { tap(R.id.iv_imsak, "IMSAK_ALERT") })
        // Two taps on Imsak store NO_ALERT then DEFAULT_SOUND; Subuh's taps go DEFAULT_SOUND, then
        // NO_ALERT, then AZAN_SOUND after the resume below.
        assertEquals(listOf("DEFAULT_SOUND", "NO_ALERT"), List(2) { tap(R.id.iv_subuh, "SUBUH_ALERT") })

        // Leaving the screen reschedules, so Subuh, now set to NO_ALERT, has no alarms left while
        // Zohor (index 4) keeps its own.
        screen.pause()
        assertTrue(alarms.none { shadowOf(it.operation).requestCode in subuhCodes })
        assertTrue(alarms.any { shadowOf(it.operation).requestCode % 10 == 4 })
        screen.resume()
        assertEquals("AZAN_SOUND", tap(R.id.iv_subuh, "SUBUH_ALERT"))
    }

    @Test
    fun armedAlarmBroadcastsToThePublisherWhichPostsThePrayerNotification() {
        screenWithZone()
        val tomorrow = today.plusDays(1).dayOfMonth
        // Tomorrow has seven alarms, indexes 1 to 7; for day 16 the codes are 161 to 167, and the
        // filter on code / 10 keeps only that day.
        assertEquals((1..7).map { tomorrow * 10 + it }, alarms.map { shadowOf(it.operation).requestCode }
            .filter { it / 10 == tomorrow }.sorted())
        val zohor = alarms.first { shadowOf(it.operation).requestCode == tomorrow * 10 + 4 }
        assertTrue(zohor.triggerAtTime > android.os.SystemClock.elapsedRealtime())

        // Firing the PendingIntent delivers the broadcast, and the notification is posted under
        // the same code as the alarm, 164 for day 16.
        zohor.operation!!.send()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil { notifications.getNotification(tomorrow * 10 + 4) != null }
        assertTrue(notifications.getNotification(tomorrow * 10 + 4).extras.getString("android.title")!!.startsWith("Waktu Solat Zohor pada"))
    }

    @Test
    fun storedLocationWinsOverAStoredZone() {
        // With the my-location flag on and coordinates stored, the Melaka zone that screenWithZone
        // stores is passed over, and 6.12,102.24 gives KTN01.
        prefs.setBoolean("PRAYER_TIME_MY_LOCATION", true)
        prefs.setString("PRAYER_TIME_LAT_LON", "6.12,102.24")
        val screen = screenWithZone()
        assertEquals("KTN01", screen.viewModel().getLivePrayerTime().value!![0].zone)
    }

    @Test
    fun nextPrayerRollsOverToTomorrowsSubuhAndHijriDatesAreUmmAlQura() {
        val vm = PrayerTimeViewModel(app)
        // There is no entry for today, only yesterday and tomorrow, so the next prayer is
        // tomorrow's Subuh at 05:51; with only yesterday's entry nothing lies ahead and the result
        // is empty.
        val list = listOf(prayerTime(today.minusDays(1), "05:50:00"), prayerTime(today.plusDays(1), "05:51:00"))
        assertEquals("Subuh\n05:51 AM", vm.getNextPrayerTime(list))
        assertEquals("", vm.getNextPrayerTime(list.take(1)))
        // 11 March 2024 converts to 1 Ramadan 1445, and 13:05:00 becomes 01:05 PM in 12-hour form
        // with a leading zero.
        assertEquals("1 Ramadan 1445", vm.convertIslamicDate("2024-03-11"))
        assertEquals("01:05 PM", vm.convertTime("13:05:00"))
    }
}
