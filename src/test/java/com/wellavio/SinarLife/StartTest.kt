/*
 * Robolectric tests that drive the app from launch to its main screen. They cover the splash
 * hand-off, bottom, drawer and toolbar navigation, article opens with the interstitial counter,
 * incoming intents, start-time push, rating and location prompts, category ordering in intelligent
 * mode, and the app-open ad frequency. JUnit builds a new instance for each test, so every test
 * gets its own application, a local news server from startNewsServer and a fresh list of started
 * screens. startNewsServer also resets the database, event bus and theme before any activity is
 * built. Asynchronous work is awaited with waitUntil or idle, and started intents are read from
 * the activity shadows.
 */
package com.wellavio.SinarLife

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.eventbus.ArticleListingClicked
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.prayer.PrayerTimeActivity
import com.wellavio.SinarLife.repository.CountClickedDB
import com.wellavio.SinarLife.room.AppDatabase
import com.wellavio.SinarLife.setting.NotificationSettingActivity
import com.wellavio.SinarLife.setting.SettingActivity
import com.wellavio.SinarLife.sinarplus.ui.SinarPlusFragment
import com.wellavio.SinarLife.ui.BottomCategoryFragment
import com.wellavio.SinarLife.ui.ExtraListingActivity
import com.wellavio.SinarLife.ui.FavouriteActivity
import com.wellavio.SinarLife.ui.MainActivity
import com.wellavio.SinarLife.ui.MenuArrangeActivity
import com.wellavio.SinarLife.ui.MobileArticleActivity
import com.wellavio.SinarLife.ui.SearchActivity
import com.wellavio.SinarLife.ui.SplashScreenActivity
import com.wellavio.SinarLife.loginprofile.LoginProfileActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The tall screen lets the RecyclerView lay out several rows at once; the first test waits for
 * more than three rows.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp")
class StartTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp
    private val prefs = SinarApp.prefs
    /**
     * Runs before any test body builds an activity, so every screen reads the freshly reset
     * singletons and RestService.baseUrl pointing at this server.
     */
    private val server = startNewsServer()
    /**
     * Only controllers made by main() go here; runSplash destroys its own controller.
     */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        // Destroys every MainActivity built during the test before its server goes away.
        started.forEach { it.destroy() }
        server.stop()
    }

    /**
     * Runs only tasks already queued on the main looper. Unlike waitUntil, it does not wait for
     * background threads.
     */
    private fun idle() = org.robolectric.shadows.ShadowLooper.idleMainLooper()

    /** Lets background work and the main looper run for about a second. */
    private fun settle() = runCatching { waitUntil(1) { false } }

    /** The splash as the launcher (or a forwarded link) starts it, with its animation shown; gives the intent it starts next. */
    private fun runSplash(launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): Intent {
        // setup() takes the splash through create, start and resume with the given launch intent.
        val controller = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup()
        val splash = controller.get()
        val gif = splash.findViewById<ImageView>(R.id.img_sinar_splash)
        // The GIF drawable arrives asynchronously, so its presence is polled before the visibility
        // call.
        waitUntil { gif.drawable != null }
        // Robolectric never shows the window, so the GIF is made visible as a display would.
        gif.onVisibilityAggregated(true)
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the poll keeps the first non-null
        // one in next and stops there. The splash gets up to 30 seconds to load its data.
        waitUntil(30) { next = shadowOf(splash).nextStartedActivity; next != null }
        // The splash has finished itself; the system then destroys it, so it answers no later change.
        assertTrue(splash.isFinishing)
        // The controller is not in started, so the splash is taken down here.
        controller.pause().stop().destroy()
        return next!!
    }

    private fun main(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        // Seeds an empty category list only when none is stored. A list left by the splash or by
        // storeStartData is kept.
        if (prefs.getCategory("PREF_KEY_CATEGORY") == null) prefs.setCategory("PREF_KEY_CATEGORY", listOf())
        // The controller is recorded before setup(), so tearDown destroys it even if setup throws.
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { started.add(it) }.setup().get()
    }

    /**
     * Each call consumes the oldest started intent. If none was started, the non-null return type
     * makes the call throw.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Walks the view tree depth first and collects the text of every TextView, subclasses
     * included, in child order. Other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /** Also the README's start command: prints what the first screen shows. */
    @Test
    fun launcherLoadsTheDataThenShowsHomeTabsAndTheFirstListing() {
        val next = runSplash()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The app data the splash stored points the single-post API at the local server.
        assertTrue(prefs.getString("single_post_api")!!.startsWith(server.baseUrl()))
        // Counts only top-level SinarPlus menus, the ones whose menu_parent is "0".
        assertEquals(3, prefs.getSinarPlusCategory("PREF_SINAR_PLUS_CATEGORY")!!.count { it.menu_parent == "0" })
        // Tabs are expected for locked and selected categories only, in their stored order.
        val shown = prefs.getCategory("PREF_KEY_CATEGORY")!!.filter {
            it.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED || it.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED
        }

        val main = main(next)
        val tabs = main.findViewById<TabLayout>(R.id.tablayout_main_category)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // The tab titles must match the stored order exactly, not just as a set.
        assertEquals(shown.map { it.title }, titles)
        // findViewById returns the first recyclerview in the pager's tree, taken as the first
        // tab's listing.
        val list = main.findViewById<ViewPager>(R.id.viewpager_main_category).findViewById<RecyclerView>(R.id.recyclerview)
        // Rows bind only after the listing request returns from the server, so the test waits for
        // more than three.
        waitUntil { list.childCount > 3 }
        val articles = texts(list).filter { it.isNotBlank() }
        println("Tabs: " + titles.joinToString(" | "))
        println("First listing: " + articles.joinToString("\n  ", "\n  "))
        // A loose check that at least one text looks like an article title.
        assertTrue(articles.any { it.startsWith("Berita") || it.length > 20 })
    }

    @Test
    fun bottomTabsSwitchScreensMoreOpensItsItemsAndBackReturnsToBerita() {
        // Fills the preferences as the splash would, without running the splash screen.
        storeStartData(app)
        val main = main()
        val bottom = main.findViewById<BottomNavigationView>(R.id.bottom_nav_main)
        bottom.selectedItemId = R.id.navigation_video
        // Fragment transactions run on the main looper, so the visibility check needs it idled.
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is BottomCategoryFragment && it.isVisible })
        bottom.selectedItemId = R.id.bottom_nav_sinarplus
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is SinarPlusFragment && it.isVisible })

        // Tapping More opens a popup rather than changing tabs, so the SinarPlus tab stays
        // selected.
        bottom.findViewById<View>(R.id.navigation_more).performClick()
        assertEquals(R.id.bottom_nav_sinarplus, bottom.selectedItemId)
        // Inflates the same menu resource into a separate PopupMenu only to get its MenuItems. The
        // handler is then called directly.
        val more = androidx.appcompat.widget.PopupMenu(main, bottom).apply { inflate(R.menu.bottom_nav_more_menu) }.menu
        main.onMenuItemClick(more.findItem(R.id.navigation_prayer))
        assertEquals(PrayerTimeActivity::class.java.name, main.next().component!!.className)
        main.onMenuItemClick(more.findItem(R.id.navigation_khas))
        assertEquals(main.getString(R.string.bottom_khas), main.next().getStringExtra("title"))
        main.onMenuItemClick(more.findItem(R.id.navigation_covid))
        // The COVID item opens the page_covid19 URL taken from the stored app data.
        assertEquals(prefs.getString("page_covid19"), main.next().dataString)

        // Back from a non-home tab returns to the home tab instead of leaving.
        main.onBackPressed()
        assertEquals(R.id.navigation_home, bottom.selectedItemId)
    }

    @Test
    fun drawerAndToolbarItemsOpenTheirScreensAndSetTheTheme() {
        prefs.setString("page_about", server.baseUrl() + "page/about")
        val main = main()
        val drawer = mapOf(R.id.action_smart_push to NotificationSettingActivity::class.java, R.id.action_profil to LoginProfileActivity::class.java,
                R.id.action_pilihan_saya to FavouriteActivity::class.java, R.id.action_tetapan to SettingActivity::class.java)
        val menu = main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.navigation_side_drawer).menu
        // Each selection is checked right away, so next() always reads the intent that this item
        // started.
        drawer.forEach { (item, screen) ->
            main.onNavigationItemSelected(menu.findItem(item))
            assertEquals(screen.name, main.next().component!!.className)
        }
        main.onNavigationItemSelected(menu.findItem(R.id.action_tentang_sinar))
        assertEquals(server.baseUrl() + "page/about", main.next().dataString)
        main.onNavigationItemSelected(menu.findItem(R.id.action_kongsi_aplikasi))
        // Sharing the app goes through a system chooser rather than a named screen.
        assertEquals(Intent.ACTION_CHOOSER, main.next().action)

        shadowOf(main).clickMenuItem(R.id.action_search)
        assertEquals(SearchActivity::class.java.name, main.next().component!!.className)
        shadowOf(main).clickMenuItem(R.id.action_arrange)
        assertEquals(MenuArrangeActivity::class.java.name, main.next().component!!.className)
        // startNewsServer reset the default night mode to follow-system, so this toggle moves it
        // to night.
        shadowOf(main).clickMenuItem(R.id.action_night_mode)
        assertEquals("NIGHT_MODE", prefs.getString("PREF_KEY_THEME_MODE"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun articleClicksOpenTheReaderAndTheInterstitialShowsAtItsCount() {
        // The interstitial count of 3 is stored as a string, as the app data delivers it.
        prefs.setString("android_count_interstitial", "3")
        prefs.setString("android_interstitial_1", "/interstitial/1")
        val main = main()
        val article = Article(ID = 7, post_title = "t")
        // Nine clicks on the same article, counted 0 to 8.
        for (count in 0..8) {
            EventBus.getDefault().post(ArticleListingClicked().also { it.article = article })
            // Only the sixth click (count 5) is checked to start nothing before the looper runs.
            // Every click still ends with the reader open.
            if (count == 5) assertNull(shadowOf(main).peekNextStartedActivity())
            idle()
            // peek leaves the intent in place; the next line consumes it so each click is checked
            // on its own.
            waitUntil { shadowOf(main).peekNextStartedActivity() != null }
            val reader = main.next()
            assertEquals(MobileArticleActivity::class.java.name, reader.component!!.className)
            assertEquals(7L, reader.getParcelableExtra<Article>("article")!!.ID)
        }
        // Nine clicks with a count of 3 leave the stored counter at 0.
        assertEquals(0, prefs.getInt("PREF_KEY_INTERSTITIAL_COUNT"))
    }

    @Test
    fun intentsOpenTheReaderOrTheInAppBrowser() {
        // An article extra in the start intent opens the reader as soon as the screen is set up.
        val opened = main(Intent(app, MainActivity::class.java).putExtra("article", Article(ID = 3)))
        assertEquals(MobileArticleActivity::class.java.name, opened.next().component!!.className)
        // A theme change recreates the screen, which does not open the article again.
        shadowOf(opened).clickMenuItem(R.id.action_night_mode)
        idle()
        // Asks the application shadow, which sees starts from any activity, so a re-open from the
        // recreated screen would show here.
        assertNull(shadowOf(app).nextStartedActivity)
        val link = Intent(app, MainActivity::class.java).putExtra("url-open-in-app-browser", true)
                .setData(android.net.Uri.parse(server.baseUrl() + "page/about"))
        // With the in-app-browser flag, the link opens as an intent carrying the same URL.
        assertEquals(server.baseUrl() + "page/about", main(link).next().dataString)
        // A link opened before the first setup goes through the splash, which hands it on.
        val handed = runSplash(Intent(app, SplashScreenActivity::class.java).setData(link.data).putExtra("article", Article(ID = 3)))
        // The splash forwards both the article extra and the link data to the screen it starts.
        assertEquals(3L, handed.getParcelableExtra<Article>("article")!!.ID)
        assertEquals(link.data, handed.data)
    }

    @Test
    fun startFollowsThePushSettingOffersLocationPushOnceAndAsksForARatingOnTheFifthStart() {
        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)
        // A lambda, so each call rereads the topic set as it stands after the latest start.
        val topics = { app.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE).getStringSet("topics", setOf())!! }
        // Starting from 3, the first main() is the fourth start and the second is the fifth, where
        // the rating dialog is expected.
        prefs.setInt("PREF_KEY_APP_RATER_DIALOG_COUNT", 3)
        main()
        assertTrue("ALL" in topics())
        // The location push offer is marked as made after the first start.
        assertFalse(settings.getBoolean(app.getString(R.string.show_alert_location_push), true))
        // Clears recorded dialogs so the later check sees only those of the second start.
        ShadowDialog.reset()

        settings.edit().putBoolean(app.getString(R.string.pref_key_notification_on_off), false).apply()
        prefs.setString("android_showOrHideFloatingIcon", "on")
        prefs.setString("floating_icon_url", server.baseUrl() + "page/about")
        val main = main()
        assertFalse("ALL" in topics())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fab_video).visibility)
        // Exactly one dialog, the rating one; the location offer is not repeated because its flag
        // is already false.
        assertEquals(listOf(true), ShadowDialog.getShownDialogs().map { it.findViewById<View>(R.id.rating_bar) != null })
        prefs.resetPreference("PREF_KEY_APP_RATER_DIALOG_COUNT")
        // Removing the flag lets the third start offer location push again; its positive button
        // leads to notification settings.
        settings.edit().remove(app.getString(R.string.show_alert_location_push)).apply()
        val again = main()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(NotificationSettingActivity::class.java.name, again.next().component!!.className)
    }

    @Test
    fun startSendsTheLocationPushRegistrationWhenItsSettingIsOn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_current_location_push), true).apply()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // A current timestamp keeps the fix recent; the coordinates come back as strings in the
        // registration.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 3.07; longitude = 101.52; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        main()
        // Registration is sent asynchronously, so the test waits until the server has recorded
        // one.
        waitUntil { server.registrations().isNotEmpty() }
        // single() also requires that the start sent exactly one registration.
        assertEquals(listOf("3.07", "101.52", "android"), server.registrations().single().let { listOf(it["lat"], it["lon"], it["os"]) })
    }

    @Test
    fun laterStartsKeepTheSavedArrangementAndIntelligentModeOrdersByClicks() {
        // The first run stores the server's categories, which the rest of the test rearranges.
        assertEquals(MainActivity::class.java.name, runSplash().component!!.className)
        val first = prefs.getCategory("PREF_KEY_CATEGORY")!!
        val selected = first.filter { it.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED }
        // The reader moves the last selected category to the front.
        val arranged = listOf(selected.last()) + (first - selected.last())
        prefs.setCategory("PREF_KEY_CATEGORY", arranged)
        prefs.setBoolean("PREF_IS_INTELLIGENT_ON_OFF", true)
        runSplash()
        // Lets background writes finish; settle swallows its own timeout.
        settle()
        // Compared as sets of menu_id, so no category may be lost or added, while the order is
        // checked separately.
        assertEquals(arranged.map { it.menu_id }.toSet(), prefs.getCategory("PREF_KEY_CATEGORY")!!.map { it.menu_id }.toSet())
        // Locked categories are skipped, since the moved category must lead among the rest.
        assertEquals(selected.last().menu_id, prefs.getCategory("PREF_KEY_CATEGORY")!!.first { it.adjustableCategoryViewType != AdjustableCategoryViewType.CATEGORY_LOCKED }.menu_id)

        // Needs at least two selected categories; the second is given clicks so that it must
        // overtake the moved one.
        val clicked = selected[1]
        // Five clicks are written straight to Room. runBlocking waits for the suspend insert
        // before the splash reads the counts.
        runBlocking { CountClickedDB(AppDatabase.getDatabase(app)!!.countClickedDAO()).insertCount(CountClick(0, clicked, 5)) }
        runSplash()
        // The main screen is opened only once the click order is saved.
        assertEquals(clicked.menu_id, prefs.getCategory("PREF_KEY_CATEGORY")!!.first { it.adjustableCategoryViewType != AdjustableCategoryViewType.CATEGORY_LOCKED }.menu_id)
        // Removed after its clicks, the category is not promoted again and is stored once.
        prefs.setCategory("PREF_KEY_CATEGORY", prefs.getCategory("PREF_KEY_CATEGORY")!!.map {
            if (it.menu_id == clicked.menu_id) it.copy(adjustableCategoryViewType = AdjustableCategoryViewType.CATEGORY_UNSELECTED) else it })
        runSplash()
        settle()
        // One entry with that menu_id, still unselected, shows it was neither moved to the front
        // nor duplicated.
        assertEquals(listOf(AdjustableCategoryViewType.CATEGORY_UNSELECTED),
            prefs.getCategory("PREF_KEY_CATEGORY")!!.filter { it.menu_id == clicked.menu_id }.map { it.adjustableCategoryViewType })
    }

    @Test
    fun appOpenAdShowsOnTheSplashOnlyWhenOnAndItsFrequencyHasPassed() {
        prefs.setString("open_ads_indicator", "on")
        // The frequency is in seconds, matching PREF_LAST_OPEN_ADS, which holds epoch seconds.
        prefs.setString("open_ads_frequency", "3600")
        // 60 seconds ago is well inside the 3600-second gap, so no ad may show.
        prefs.setLong("PREF_LAST_OPEN_ADS", System.currentTimeMillis() / 1000 - 60)
        val manager = app.appOpenManager
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // onStart is called directly on the manager with the splash as the current activity.
        manager.onStart(splash)
        idle()
        // isShowingAd was never set, so it is still null rather than false.
        assertNull(manager.isShowingAd.value)

        // 3601 seconds ago is one second past the frequency, so the ad is due.
        prefs.setLong("PREF_LAST_OPEN_ADS", System.currentTimeMillis() / 1000 - 3601)
        val shown = mutableListOf<Boolean>()
        manager.isShowingAd.observeForever { shown.add(it) }
        manager.onStart(splash)
        // Waits for the ad to be reported shown and then no longer showing, in that order.
        waitUntil { shown == listOf(true, false) }
        // Showing the ad stores a new last-shown time within the last minute.
        assertTrue(prefs.getLong("PREF_LAST_OPEN_ADS") > System.currentTimeMillis() / 1000 - 60)
    }
}
