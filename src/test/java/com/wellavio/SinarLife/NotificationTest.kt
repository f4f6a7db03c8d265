/*
 * Robolectric tests drive the notification settings screen, the location search screen and the
 * push messaging service against a local news server that each test starts and tearDown stops.
 * Topic subscriptions and the device token are read from the "topics" set and the "token" string
 * of a private shared-preferences file. Location registrations are read back from the server.
 * Location comes from a shadowed LocationManager with granted permissions and a seeded GPS fix,
 * and geocoding comes from the Places shadow. The settings activity is built lazily, so a test
 * that seeds preferences must do so before it first touches screen.
 */
package com.wellavio.SinarLife

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.wellavio.SinarLife.fcm.MyFirebaseMessagingService
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.Topic
import com.wellavio.SinarLife.setting.LocationSearchActivity
import com.wellavio.SinarLife.setting.NotificationSettingActivity
import com.wellavio.SinarLife.setting.TopicPushAdapter
import java.util.Locale
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp
    /**
     * JUnit creates a new instance for each test, so every test gets its own server, and tearDown
     * stops that same server.
     */
    private val server = startNewsServer()
    private val fcm get() = app.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE)
    /**
     * Re-read on each access, so the set reflects subscriptions made after the screen acts. The !!
     * relies on the empty-set default, so a missing key reads as empty rather than null.
     */
    private val topics get() = fcm.getStringSet("topics", emptySet())!!
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * setup() takes the activity through create, start and resume, so its preference fragments and
     * views exist before any lookup.
     */
    private val screen by lazy { Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get() }

    @After
    fun tearDown() = server.stop()

    /**
     * Each switch lives in its own PreferenceFragmentCompat, found by the id of the container that
     * hosts it.
     */
    private fun pref(container: Int) = screen.supportFragmentManager.findFragmentById(container) as PreferenceFragmentCompat
    /**
     * Clicks the row at adapter position 0 of that fragment's list. The !! fails the test if no
     * holder is bound there.
     */
    private fun clickSwitch(container: Int) = pref(container).listView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    private fun locationSwitch() = pref(R.id.framelayout_pref_location)
        .findPreference<SwitchPreference>(app.getString(R.string.pref_key_current_location_push))!!
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Grants both location permissions, enables GPS and seeds a last-known fix stamped with the
     * current time, so the screen can read a location without real hardware.
     */
    private fun useLocation(lat: Double, lon: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis()
        })
    }

    /**
     * Every push carries the news id, mobile article path and share URL. The extras are put last,
     * so a repeated key in extras overwrites the base value.
     */
    private fun push(id: Long, vararg extras: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("from", "sender")
        putString("news_id", "$id"); putString("mobile_article", "/mobile/$id"); putString("share_url", "https://news.example/$id")
        extras.forEach { putString(it.first, it.second) }
    })

    @Test
    fun pushSwitchFollowsTheAllTopicUpdatesTheLabelAndTheLocationSwitch() {
        // Push starts on, so the label starts in its on form.
        assertEquals(app.getString(R.string.customize_notification), text(R.id.tv_custom_noti))
        // Turning push off must drop the ALL subscription, switch the label to its off text and
        // disable the location switch.
        clickSwitch(R.id.framelayout_pref_content)
        assertFalse("ALL" in topics)
        assertEquals(app.getString(R.string.customize_notification_off), text(R.id.tv_custom_noti))
        assertFalse(locationSwitch().isEnabled)

        // A second click must restore all three.
        clickSwitch(R.id.framelayout_pref_content)
        assertTrue("ALL" in topics)
        assertEquals(app.getString(R.string.customize_notification), text(R.id.tv_custom_noti))
        assertTrue(locationSwitch().isEnabled)
    }

    @Test
    fun pushStoredOffDisablesTheLocationSwitchOnOpening() {
        // commit() writes synchronously, so both values are stored before locationSwitch() first
        // builds the screen. A stored push-off disables the location switch and unchecks it, even
        // though its own value was stored as true.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(app.getString(R.string.pref_key_notification_on_off), false)
            .putBoolean(app.getString(R.string.pref_key_current_location_push), true).commit()
        assertFalse(locationSwitch().isEnabled)
        assertFalse(locationSwitch().isChecked)
    }

    @Test
    fun currentLocationSwitchPostsTheLastLocationWithTheToken() {
        useLocation(3.139, 101.6869)
        clickSwitch(R.id.framelayout_pref_location)
        // Registration completes asynchronously, so the test waits for the server to record one
        // rather than asserting at once.
        waitUntil { server.registrations().isNotEmpty() }
        // The posted body must hold exactly these four fields. The coordinates are sent as the
        // decimal strings of the doubles, and the token matches the one in the preferences file.
        assertEquals(mapOf("deviceToken" to fcm.getString("token", null), "lat" to "3.139", "lon" to "101.6869", "os" to "android"),
            server.registrations().single())
    }

    /** This host has no geocoding service: names and coordinates are looked up in [places]. */
    @Implements(Geocoder::class)
    class Places {
        /**
         * Case-insensitive substring match on featureName, so "shah" finds "Shah Alam". The max
         * argument is not applied.
         */
        @Implementation fun getFromLocationName(name: String, max: Int) = places.filter { it.featureName.contains(name, true) }
        /**
         * Exact double equality, so reverse lookup resolves only coordinates identical to an
         * entry's.
         */
        @Implementation fun getFromLocation(lat: Double, lon: Double, max: Int) = places.filter { it.latitude == lat && it.longitude == lon }
        companion object {
            /**
             * A single entry whose coordinates equal those that
             * chosenPlaceIsReturnedPostedAndStored passes to useLocation, so both name and reverse
             * lookups find it.
             */
            val places = listOf(Address(Locale.getDefault()).apply {
                featureName = "Shah Alam"; latitude = 3.07; longitude = 101.5; setAddressLine(0, "Shah Alam, Selangor")
            })
        }
    }

    @Test
    @Config(shadows = [Places::class])
    fun chosenPlaceIsReturnedPostedAndStored() {
        useLocation(3.07, 101.5)
        screen.findViewById<View>(R.id.btn_specify_location).performClick()
        // The settings screen opens the search for a result. Its intent is used both to build the
        // search activity and to deliver the result back.
        val started = shadowOf(screen).nextStartedActivityForResult
        val search = Robolectric.buildActivity(LocationSearchActivity::class.java, started.intent).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.recyclerview)
        search.findViewById<EditText>(R.id.et_search).setText("shah")
        Thread.sleep(500) // the search runs once typing has stopped for a while, by the wall clock
        // Advances the main looper by a second so the pending search posted after the sleep runs
        // and fills the list.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(1, list.adapter!!.itemCount)
        // The location icon turns the current fix into "lat,lon" text in the search field, through
        // the reverse lookup shadow.
        search.findViewById<View>(R.id.iv_location).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("3.07,101.5", search.findViewById<EditText>(R.id.et_search).text.toString())
        // Choosing a row sets the search's result and finishes it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(search.isFinishing)

        // Delivers the search's result code and intent to the settings screen. The screen then
        // shows the place name, stores the coordinates under PREF_LAT_LONG_PUSH and posts them to
        // the server.
        shadowOf(screen).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals(app.getString(R.string.receive_push_notification_location) + " Shah Alam", text(R.id.location_txt))
        assertEquals("3.07,101.5", SinarApp.prefs!!.getString("PREF_LAT_LONG_PUSH"))
        waitUntil { server.registrations().isNotEmpty() }
        assertEquals("101.5", server.registrations().single()["lon"])
    }

    @Test
    fun topicButtonsToggleTheirPrefAndSubscription() {
        // Two topics, of which only sukan is enabled in prefs before binding.
        val given = Gson().fromJson("""[{"label":"Politik","topic":"politik"},{"label":"Sukan","topic":"sukan"}]""",
            Array<Topic>::class.java).toList()
        SinarApp.prefs!!.setBoolean("sukan", true)
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerview_push_topic)
        // Binding the new adapter subscribes topics already enabled in prefs, as the check on
        // sukan after idling shows.
        grid.adapter = TopicPushAdapter(SinarApp.prefs!!, given)
        ShadowLooper.idleMainLooper()
        assertTrue("sukan" in topics)
        val politik = grid.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("Politik", politik.text.toString())

        // Each click flips the topic's pref and its subscription together.
        politik.performClick()
        assertTrue(SinarApp.prefs!!.getBoolean("politik") && "politik" in topics)
        politik.performClick()
        assertFalse(SinarApp.prefs!!.getBoolean("politik") || "politik" in topics)
    }

    @Test
    fun pushesBuildTextOrBigPictureNotificationsThatOpenTheArticle() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A text push is posted under its news id.
        service.onMessageReceived(push(1001, "title" to "Tajuk", "body" to "Isi", "post_date" to "2024-01-01 10:00:00"))
        val posted = notifications.getNotification(1001)
        assertEquals("Tajuk", posted.extras.getString(Notification.EXTRA_TITLE))
        // A group summary is also posted, under id 0.
        assertTrue(notifications.getNotification(0).flags and Notification.FLAG_GROUP_SUMMARY != 0)
        // The content intent carries a stack: MainActivity first, then an article intent marked as
        // coming from a push and carrying the parsed Article.
        val intents = shadowOf(posted.contentIntent).savedIntents
        assertEquals("com.wellavio.SinarLife.ui.MainActivity", intents[0].component!!.className)
        assertTrue(intents[1].getBooleanExtra("isActionPush", false))
        assertEquals(1001L, intents[1].getParcelableExtra<Article>("article")!!.ID)

        // A push with no post_date is still handled, and two notifications are posted in all
        // afterwards.
        service.onMessageReceived(push(1002, "title" to "Tiada tarikh"))
        assertEquals(2, notifications.allNotifications.size)

        // The push service calls onMessageReceived off the main thread, where the image is fetched.
        thread { service.onMessageReceived(push(1003, "image_url" to "${server.baseUrl()}img/1003.png", "post_date" to "2024-01-01")) }
        // The big-picture notification appears only once the image at image_url has been fetched
        // from the local server, so the test waits for it.
        waitUntil { notifications.getNotification(1003) != null }
        assertTrue(notifications.getNotification(1003).extras.containsKey(Notification.EXTRA_PICTURE))
    }
}
