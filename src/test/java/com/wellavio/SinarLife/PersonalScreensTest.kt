/*
 * Each test stores start data in setUp, then builds a screen with start. Checks are made against
 * SinarApp.prefs, the Room database from AppDatabase, or a local news server created per test
 * instance. Lists are given a fixed size with laidOut before view holders are looked up, because
 * RecyclerView binds rows only during layout. Menu arrangement tests go through Arrange, which
 * reads row titles from category buttons or headers and reads back the result code set on back.
 * Launched activities are inspected through the shadow's nextStartedActivity, and results through
 * its resultCode and resultIntent.
 */
package com.wellavio.SinarLife

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.wellavio.SinarLife.adapter.MenuArrangeAdapter
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType.*
import com.wellavio.SinarLife.helper.SimpleItemTouchHelperCallback
import com.wellavio.SinarLife.loginprofile.*
import com.wellavio.SinarLife.model.*
import com.wellavio.SinarLife.repository.*
import com.wellavio.SinarLife.room.AppDatabase
import com.wellavio.SinarLife.setting.SettingActivity
import com.wellavio.SinarLife.ui.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl
import java.io.File

/**
 * Measures and lays out the list at a fixed 1080 by 4000 pixels, so rows are bound and
 * findViewHolderForAdapterPosition can return them.
 */
private fun RecyclerView.laidOut() = apply {
    measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY))
    layout(0, 0, 1080, 4000)
}

/** Favourites, settings, text size, menu arrangement and login. */
@RunWith(RobolectricTestRunner::class)
class PersonalScreensTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp
    private val server = startNewsServer()
    private val db = AppDatabase.getDatabase(app)!!
    private val prefs = SinarApp.prefs!!

    @Before
    fun setUp() {
        // Runs before each test, so that prefs read below are present, such as single_post_api,
        // sso_url and PREF_KEY_CATEGORY.
        storeStartData(app)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Defaults to a plain intent for the type. setup() takes the activity through create, start
     * and resume.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)) =
        Robolectric.buildActivity(type, intent).setup().get()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun favouritesShowTheEmptyTextThenTheSavedArticlesWhichOpenTheReader() = runBlocking {
        val activity = start(FavouriteActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_favourite)
        val empty = activity.findViewById<View>(R.id.txt_favourite)
        // The list loads asynchronously, so the empty text shows only once the first load finds no
        // favourites.
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)

        // Fetches article 1001 through the stored single-post API. Inserting it as a favourite
        // must then update the open list without reopening it.
        val article = ArticleAPI().getArticle(prefs.getString("single_post_api"), 1001).await()
        FavouriteDB(db.favouriteDao()).insert(Favourite(article))
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, empty.visibility)
        val row = list.laidOut().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(article.post_title, row.findViewById<TextView>(R.id.txt_favourite_title).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.txt_favourite_time).text.isNotEmpty())
        // Tapping the card opens the reader with the article parcelled under "article".
        row.findViewById<View>(R.id.cardview_favourite).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MobileArticleActivity::class.java.name, opened.component!!.className)
        assertEquals(1001L, opened.getParcelableExtra<Article>("article")!!.ID)
        // A card bound again before its image arrives keeps showing its new article.
        val holder = list.findViewHolderForAdapterPosition(0) as com.wellavio.SinarLife.ui.viewholder.FavouriteViewHolder
        assertFalse(lateImageLands(row.findViewById(R.id.img_favourite), server) { holder.bindView(it) })
    }

    @Test
    fun settingsStoreThemeAndCompactModeOpenTextSizeAndClearTheCache() {
        // A night mode stored before opening must show the dark option checked.
        prefs.setString("PREF_KEY_THEME_MODE", "NIGHT_MODE")
        val activity = start(SettingActivity::class.java)
        assertTrue(activity.findViewById<android.widget.RadioButton>(R.id.rb_dark).isChecked)
        // Choosing light stores DAY_MODE and applies MODE_NIGHT_NO at once.
        activity.click(R.id.rb_light)
        assertEquals("DAY_MODE", prefs.getString("PREF_KEY_THEME_MODE"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // Clicking the compact switch from its start state stores LARGE_MODE.
        activity.click(R.id.switch_compact)
        assertEquals("LARGE_MODE", prefs.getString("COMPACT_MODE_TYPE"))
        activity.click(R.id.tv_size)
        assertEquals(TextSizeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Writes 1536 bytes to the cache. Clearing must report them as 1.5 kB in a toast and
        // delete the file.
        val cached = File(activity.cacheDir, "page.bin").apply { writeBytes(ByteArray(1536)) }
        activity.click(R.id.tv_clear)
        assertEquals("Cache Cleared 1.5 kB", ShadowToast.getTextOfLatestToast())
        assertFalse(cached.exists())
    }

    @Test
    fun textSizeSliderStoresTheLevelAndPreviewsItWithTheAppDataSizes() {
        // Lambdas re-find the views on whichever activity is passed, so the second screen can be
        // checked too.
        val slider = { a: Activity -> a.findViewById<Slider>(R.id.slider_size) }
        val size = { a: Activity -> a.findViewById<TextView>(R.id.tv_description).paint.textSize }
        val activity = start(TextSizeActivity::class.java)
        // A fresh start shows level 3.
        assertEquals(3f, slider(activity).value)
        // Moving the slider stores the level under TEXT_SIZE_VALUE_V2 at once and resizes the
        // description without reopening the screen.
        slider(activity).value = 6f
        assertEquals(6, prefs.getInt("TEXT_SIZE_VALUE_V2"))
        assertEquals(24f, size(activity), 0.01f)
        slider(activity).value = 1f
        assertEquals(14f, size(activity), 0.01f)
        // Levels step by 1.6 from text_size_min; a new screen starts at the stored level.
        prefs.setInt("TEXT_SIZE_VALUE_V2", 3)
        assertEquals(17.2f, size(start(TextSizeActivity::class.java)), 0.01f)
    }

    /**
     * Opens the arrange screen with current_tab_position 2, which the screen must hand back in its
     * result intent.
     */
    private inner class Arrange(val activity: MenuArrangeActivity = start(MenuArrangeActivity::class.java,
        Intent(app, MenuArrangeActivity::class.java).putExtra("current_tab_position", 2))) {
        val list: RecyclerView = activity.findViewById(R.id.recyclerview_menu_arrange)
        val adapter = list.adapter as MenuArrangeAdapter
        /**
         * Lays the list out before each read, so every position up to itemCount has a bound
         * holder.
         */
        fun rows() = list.laidOut().let { (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView } }
        /**
         * Category rows show their title on btn_category and header rows show it on txt_header, so
         * titles() covers both kinds of row.
         */
        fun titles() = rows().map { (it.findViewById<TextView>(R.id.btn_category) ?: it.findViewById(R.id.txt_header)).text.toString() }
        fun tap(row: Int, id: Int) = rows()[row].findViewById<View>(id).performClick()
        /**
         * Presses back and returns the result code the screen set while finishing.
         */
        fun back(): Int = activity.onBackPressed().let { shadowOf(activity).resultCode }
    }

    /**
     * Categories as saved under PREF_KEY_CATEGORY. The !! fails the test if none are stored.
     */
    private fun stored() = prefs.getCategory("PREF_KEY_CATEGORY")!!

    @Test
    fun menuArrangeShowsTheSectionsAndAddingACategorySavesIt() {
        // The expected order is header 1, then locked and selected categories in stored order,
        // then header 2, then unselected categories sorted case-insensitively.
        val selected = stored().filter { it.adjustableCategoryViewType in listOf(CATEGORY_LOCKED, CATEGORY_SELECTED) }.map { it.title }
        val unselected = stored().filter { it.adjustableCategoryViewType == CATEGORY_UNSELECTED }.map { it.title!! }
            .sortedBy { it.lowercase() }
        val screen = Arrange()
        assertEquals(listOf(app.getString(R.string.dynamic_menu_header1)) + selected +
            app.getString(R.string.dynamic_menu_header2) + unselected, screen.titles())
        // In edit mode, position selected.size + 2 is the first unselected row, past both headers.
        // Adding it moves it to the end of the selected block, at selected.size + 1.
        screen.tap(0, R.id.btn_edit)
        screen.tap(selected.size + 2, R.id.imgview_add_cancel)
        assertEquals(unselected[0], screen.titles()[selected.size + 1])
        // Back after a change reports RESULT_OK, returns tab position 2 and saves the added
        // category as CATEGORY_SELECTED.
        assertEquals(Activity.RESULT_OK, screen.back())
        assertEquals(2, shadowOf(screen.activity).resultIntent.getIntExtra("current_tab_position", 0))
        assertEquals(CATEGORY_SELECTED, stored().single { it.title == unselected[0] }.adjustableCategoryViewType)
        // A row once bound to a locked category shows the add icon when bound to an unselected one.
        val locked = screen.list.findViewHolderForAdapterPosition(1) as com.wellavio.SinarLife.ui.viewholder.CategoryMenuArrangeViewHolder
        // Binds the same holder first to a locked category and then to an unselected one, so state
        // left by the locked binding must be reset.
        locked.bindView(1, AdjustableCategory(CATEGORY_LOCKED, null, stored()[0]), true)
        locked.bindView(1, AdjustableCategory(CATEGORY_UNSELECTED, null, stored().last()), true)
        assertEquals(View.VISIBLE, locked.itemView.findViewById<View>(R.id.imgview_add_cancel).visibility)
    }

    @Test
    fun dragReordersSelectedCategoriesAndALaterPlainLongPressChangesNothing() {
        val screen = Arrange()
        val callback = SimpleItemTouchHelperCallback(screen.adapter)
        val list = screen.list.laidOut()
        val type = { p: Int -> screen.adapter.getItemViewType(p) }
        val last = (0 until screen.adapter.itemCount).first { type(it) == 10007 } - 1
        val before = screen.titles()
        val dragged = list.findViewHolderForAdapterPosition(last - 1)!!
        // Moves the row at last - 1 onto last. onMove must accept it, and clearView ends the drag
        // as a touch helper would.
        assertTrue(callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(last)!!))
        callback.clearView(list, dragged)
        // Removing the first selected category shifts every row, then a long press moves nothing.
        screen.tap(0, R.id.btn_edit)
        screen.tap((1 until last).first { type(it) == 10001 }, R.id.imgview_add_cancel)
        callback.clearView(list, list.laidOut().findViewHolderForAdapterPosition(1)!!)
        val shown = screen.titles()
        // The dragged pair stays swapped but sits one position higher, because a row above it was
        // removed.
        assertEquals(listOf(before[last], before[last - 1]), shown.subList(last - 2, last))
        assertEquals(Activity.RESULT_OK, screen.back())
        assertEquals(shown.subList(1, last), stored().filter { it.adjustableCategoryViewType != CATEGORY_UNSELECTED }.map { it.title })
    }

    @Test
    fun intelligentModeOrdersSelectedCategoriesByClicksAndBackWithoutChangesSavesNothing() = runBlocking {
        val before = stored()
        val selected = before.filter { it.adjustableCategoryViewType == CATEGORY_SELECTED }
        val locked = before.count { it.adjustableCategoryViewType == CATEGORY_LOCKED }
        // With intelligent mode already on and no clicks recorded, backing out reports
        // RESULT_CANCELED.
        prefs.setBoolean("PREF_IS_INTELLIGENT_ON_OFF", true)
        val noClicks = Arrange()
        waitUntil { noClicks.adapter.itemCount > 0 }
        assertEquals(Activity.RESULT_CANCELED, noClicks.back())

        prefs.setBoolean("PREF_IS_INTELLIGENT_ON_OFF", false)
        // Five clicks are recorded for the last selected category while the mode is off, and the
        // list still shows stored order.
        db.countClickedDAO().insertCountClick(CountClick(0, selected.last(), 5))
        val screen = Arrange()
        assertEquals(selected.first().title, screen.titles()[locked + 1])
        // Tapping the first segment turns the mode on. The reorder arrives asynchronously and puts
        // the clicked category first after the header and locked rows, pushing the former first
        // down by one.
        screen.rows()[0].findViewById<SegmentedControl<*>>(R.id.segmented_control).getChildAt(0).performClick()
        assertTrue(prefs.getBoolean("PREF_IS_INTELLIGENT_ON_OFF"))
        waitUntil { screen.titles()[locked + 1] == selected.last().title }
        assertEquals(selected.first().title, screen.titles()[locked + 2])
        // Switching the mode is not treated as a category change: back is RESULT_CANCELED and the
        // stored list is untouched.
        assertEquals(Activity.RESULT_CANCELED, screen.back())
        assertEquals(before, stored())
        // Removed after its clicks, the category is not promoted again and is listed once.
        prefs.setCategory("PREF_KEY_CATEGORY", before.map { if (it == selected.last()) it.copy(adjustableCategoryViewType = CATEGORY_UNSELECTED) else it })
        assertEquals(1, Arrange().titles().count { it == selected.last().title })
    }

    @Test
    fun loginShowsTheSsoPageSendsSocialLinksOnAndLogoutClearsCookies() {
        val activity = start(LoginProfileActivity::class.java)
        val web = activity.findViewById<WebView>(R.id.webview)
        // The login WebView first loads the stored sso_url.
        assertEquals(prefs.getString("sso_url"), shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        CookieManager.getInstance().setCookie(server.baseUrl(), "session=1")
        // Starting a page at the logout URL must clear the cookie set just before.
        client.onPageStarted(web, server.baseUrl() + "logout", null)
        assertNull(CookieManager.getInstance().getCookie(server.baseUrl()))

        // A social provider URL is intercepted. It starts SocialLoginActivity with that URL and
        // finishes the login screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.facebook.com/login"))
        val social = shadowOf(activity).nextStartedActivity
        assertTrue(activity.isFinishing)
        val login = start(SocialLoginActivity::class.java, social)
        val loginWeb = login.findViewById<WebView>(R.id.webview)
        assertEquals("https://www.facebook.com/login", shadowOf(loginWeb).lastLoadedUrl)
        // A page finishing on the server's URL ends social login with RESULT_OK and finishes the
        // activity.
        shadowOf(loginWeb).webViewClient.onPageFinished(loginWeb, server.baseUrl() + "mobile-article?id=1001")
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(login.isFinishing)
    }
}
