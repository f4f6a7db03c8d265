/*
 * Each test has its own news server, start-up data stored by storeStartData in setUp, and article
 * 1001 fetched through ArticleAPI as the shared flood fixture. reader() opens
 * MobileArticleActivity with an article extra and an optional boolean flag. The tests then check
 * the WebView's last loaded URL, toolbar menu items, started intents and the Room tables behind
 * FavouriteDB and MobileArticleDB. Asynchronous work is awaited with waitUntil or by idling the
 * main looper for 600 ms. The search and IntentForwardingActivity tests check whether a link ends
 * up in the reader, MainActivity, the splash screen or a custom tab.
 */
package com.wellavio.SinarLife

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.wellavio.SinarLife.loginprofile.SocialLoginActivity
import com.wellavio.SinarLife.model.*
import com.wellavio.SinarLife.repository.*
import com.wellavio.SinarLife.room.AppDatabase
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
import java.time.Duration

/** The reader (menu, previous/next, paywall, text-size bridge), search and deep links. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp
    private val server = startNewsServer()
    private val db = AppDatabase.getDatabase(app)!!
    private val prefs = SinarApp.prefs!!
    /**
     * Set in setUp after storeStartData, because fetch reads its API URL from prefs.
     */
    private lateinit var flood: Article

    @Before
    fun setUp() {
        storeStartData(app)
        flood = fetch(1001)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Blocks on await, so callers get the full Article, with titles and URLs, before a test goes
     * on.
     */
    private fun fetch(id: Long) = ArticleAPI().getArticle(prefs.getString("single_post_api"), id).await()
    /**
     * Moves the main looper's clock ahead 600 ms so that delayed posts, such as the text-size
     * reply, run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun Activity.web(id: Int = R.id.webview_mobile_article) = findViewById<WebView>(id)
    private fun Activity.gone(id: Int) = findViewById<View>(id).visibility == View.GONE
    private fun Activity.menuHas(id: Int) = findViewById<Toolbar>(R.id.toolbar_mobile_article).menu.findItem(id) != null
    private fun Activity.started() = shadowOf(this).nextStartedActivity
    /**
     * Reads the id of the Article parcelled under "article"; it throws if that extra is absent.
     */
    private fun Intent.article() = getParcelableExtra<Article>("article")!!.ID

    /**
     * The optional extra is a flag name put as true, such as isActionPush or
     * isClickFromRelatedNews.
     */
    private fun reader(article: Article, extra: String? = null) = Robolectric.buildActivity(
        MobileArticleActivity::class.java, Intent(app, MobileArticleActivity::class.java)
            .putExtra("article", article).apply { if (extra != null) putExtra(extra, true) }).setup().get()

    @Test
    fun readerLoadsTheMobilePageHidesTheLoaderWhenDoneAndBridgesTheTextSize() {
        val activity = reader(flood)
        val web = activity.web()
        // In light mode the reader loads the article's mobile URL with &dark_mode=false appended.
        assertEquals(flood.mobile_url + "&dark_mode=false", shadowOf(web).lastLoadedUrl)
        // Opens a real HTTP connection to that URL to show it answers 200, because the WebView
        // under Robolectric does not fetch it.
        assertEquals(200, (java.net.URL(shadowOf(web).lastLoadedUrl).openConnection() as java.net.HttpURLConnection).responseCode)
        // Calls onPageFinished directly because no page load runs here to trigger it.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(activity.gone(R.id.lottie_animation))
        assertFalse(activity.gone(R.id.fab_next))
        // NewsContentInterface: the page stores a level (1..6 only) and asks for the stored one.
        activity.setTextSize(5)
        // 9 is outside 1..6 and is dropped, so the stored level stays 5 and getTextSize answers by
        // loading javascript:setTextSize(5).
        activity.setTextSize(9)
        activity.getTextSize()
        idle()
        assertEquals(5, prefs.getInt("TEXT_SIZE_VALUE_V2"))
        assertEquals("javascript:setTextSize(5)", shadowOf(web).lastLoadedUrl)
        // A reader opened from a push hides both the previous and next buttons.
        val pushed = reader(flood, "isActionPush")
        assertTrue(pushed.gone(R.id.fab_prev) && pushed.gone(R.id.fab_next))
    }

    @Test
    fun previousAndNextStepThroughTheCachedListingUpToItsEnds() = runBlocking {
        // Caches three rows under the "home" listing, ids 1001 to 1003, as neighbours for previous
        // and next.
        MobileArticleDB(db.mobileArticleDao()).insertAllMobileArticle(
            (1001L..1003L).map { MobileArticle("home", it, Article(ID = it, mobile_url = "/m/$it")) })
        // The private primary key is read by reflection; it leaves 0 once the reader has found its
        // own row in the cache.
        val key = MobileArticleActivity::class.java.getDeclaredField("mobileArticlePrimaryKey").apply { isAccessible = true }
        fun step(id: Long, button: Int): Intent? {
            val activity = reader(Article(ID = id, mobile_url = "/m/$id"))
            waitUntil { key.getLong(activity) != 0L }
            // Cleared so a toast counted below comes from this click alone.
            ShadowToast.reset()
            activity.findViewById<View>(button).performClick()
            // A click either starts the neighbour's reader or shows a toast at the end of the
            // list, so the wait accepts either.
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0 }
            return activity.started()
        }
        assertEquals(1003L, step(1002, R.id.fab_next)!!.article())
        assertEquals(1001L, step(1002, R.id.fab_prev)!!.article())
        // 1003 is the last cached row, so next starts nothing and shows no_more_news; 1001 is the
        // first, so previous also starts nothing.
        assertNull(step(1003, R.id.fab_next))
        assertEquals(app.getString(R.string.no_more_news), ShadowToast.getTextOfLatestToast())
        assertNull(step(1001, R.id.fab_prev))
    }

    @Test
    fun favouriteMenuAddsAndRemovesAndTheIconFollowsTheTable() = runBlocking {
        val favourites = FavouriteDB(db.favouriteDao())
        val activity = reader(flood)
        // The "not favourite" item adds the article and the menu swaps to the "favourite" item;
        // clicking that removes the row again.
        shadowOf(activity).clickMenuItem(R.id.mobile_article_nofav)
        // The loop idles inside the wait so the posted menu refresh can run before the check.
        waitUntil { idle(); activity.menuHas(R.id.mobile_article_fav) }
        assertEquals(flood.post_title, favourites.getSingleFavourite(1001)!!.post_title)
        shadowOf(activity).clickMenuItem(R.id.mobile_article_fav)
        waitUntil { idle(); activity.menuHas(R.id.mobile_article_nofav) }
        assertNull(favourites.getSingleFavourite(1001))

        // A related article carries only its id and url, so the full article is fetched first.
        val related = reader(Article(1002, flood.mobile_url), "isClickFromRelatedNews")
        // A reader opened from related news hides the next button.
        assertTrue(related.gone(R.id.fab_next))
        shadowOf(related).clickMenuItem(R.id.mobile_article_nofav)
        // The DAO call suspends, so it is wrapped in runBlocking inside the wait's plain lambda.
        waitUntil { runBlocking { favourites.getSingleFavourite(1002) } != null }
        assertEquals(fetch(1002).post_title, favourites.getSingleFavourite(1002)!!.post_title)
    }

    @Test
    fun shareSendsTheTitleAndWebUrlAsPlainText() {
        val activity = reader(flood)
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying the text.
        shadowOf(activity).clickMenuItem(R.id.mobile_article_share)
        val chooser = activity.started()
        assertEquals("2131820837", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(flood.post_title + "\n" + flood.web_url, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun themeFromTheReaderMenuIsStoredAndTheNextPageAsksForDarkMode() {
        // Night mode is both stored as NIGHT_MODE and set as AppCompat's process-wide default, so
        // the next reader appends &dark_mode=true.
        shadowOf(reader(flood)).clickMenuItem(R.id.action_night_mode)
        assertEquals("NIGHT_MODE", prefs.getString("PREF_KEY_THEME_MODE"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val dark = reader(flood)
        assertEquals(flood.mobile_url + "&dark_mode=true", shadowOf(dark.web()).lastLoadedUrl)
        shadowOf(dark).clickMenuItem(R.id.action_system_mode)
        assertEquals("SYSTEM_MODE", prefs.getString("PREF_KEY_THEME_MODE"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun searchLoadsTheQueryAndSendsArticleLinksThroughTheConverter() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Submitting the query loads the search page with the term appended as &q=banjir.
        activity.findViewById<SearchView>(R.id.search_view).setQuery("banjir", true)
        val web = activity.web(R.id.webview_search)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("&q=banjir"))
        val client = shadowOf(web).webViewClient
        // The stand-in serves news.example links; the referrer names the app's own site.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.google.com/url?q=${flood.web_url}&sa=U&ref=sinarharian.com"))
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(1001L, activity.started().apply {
            assertEquals(MobileArticleActivity::class.java.name, component!!.className) }.article())

        // Any other link is also caught but opens in a custom tab; the SESSION extra is the marker
        // CustomTabsIntent adds.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/other"))
        val tab = activity.started()
        assertEquals(Uri.parse("https://example.org/other"), tab.data)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    private fun forward(link: String, extra: String? = null): Intent {
        // Sends a VIEW intent for the link through IntentForwardingActivity; when extra is given
        // it carries a URL string so the test can check it is not handed on.
        val activity = Robolectric.buildActivity(IntentForwardingActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply { if (extra != null) putExtra(extra, "https://example.org/") }).setup().get()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The forwarder finishes itself once it has started the next screen.
        assertTrue(activity.isFinishing)
        return activity.started()
    }

    @Test
    fun deepLinkGoesThroughTheConverterToMainOrTheSplash() {
        // With no stored categories the link goes to the splash screen; once a category is stored
        // it goes straight to MainActivity with the article.
        prefs.resetPreference("PREF_KEY_CATEGORY")
        assertEquals(SplashScreenActivity::class.java.name, forward(flood.web_url!!).component!!.className)
        prefs.setCategory("PREF_KEY_CATEGORY", listOf(Category(menu_id = "1")))
        // The caller's own extras are not handed on.
        val found = forward(flood.web_url!!, "url-open-in-app-browser")
        assertEquals(MainActivity::class.java.name, found.component!!.className)
        assertEquals(1001L, found.article())
        assertFalse(found.hasExtra("url-open-in-app-browser"))
        // A link that does not resolve to an article still opens MainActivity, carrying the link
        // under url-open-in-app-browser.
        val other = forward("https://news.example/no-such-page")
        assertEquals(MainActivity::class.java.name, other.component!!.className)
        assertEquals("https://news.example/no-such-page", other.getStringExtra("url-open-in-app-browser"))
    }

    @Test
    fun paywallSignInOpensSocialLoginAndReloadsTheArticleOnSuccess() {
        val activity = reader(flood)
        val web = activity.web()
        // A sign-in URL from the paywall is caught and opens SocialLoginActivity instead of
        // loading in the WebView.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://accounts.google.com/o/oauth2"))
        val login = activity.started()
        assertEquals(SocialLoginActivity::class.java.name, login.component!!.className)
        // Loaded first so the assertion below proves the successful login result made the reader
        // load the article again.
        web.loadUrl("about:blank")
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, Intent())
        assertEquals(flood.mobile_url + "&dark_mode=false", shadowOf(web).lastLoadedUrl)
    }
}
