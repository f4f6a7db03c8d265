/*
 * Drives the news listings end to end under Robolectric: each test starts a news server, stores
 * the start-up menus in preferences as the splash screen would, and opens screens through
 * ExtraListingActivity or a bare host. Helpers read rows from each ListingFragment's view model,
 * bind recycler rows by scrolling to them, and advance the main looper clock so posted work and
 * spaced-out taps run. Subscribed events land in Caught, which the tests read in posting order.
 */
package com.wellavio.SinarLife

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.*
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.tabs.TabLayout
import com.wellavio.SinarLife.adapter.*
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType.*
import com.wellavio.SinarLife.enums.ArticleListingViewType
import com.wellavio.SinarLife.enums.ArticleListingViewType.*
import com.wellavio.SinarLife.eventbus.ArticleListingClicked
import com.wellavio.SinarLife.helper.*
import com.wellavio.SinarLife.model.*
import com.wellavio.SinarLife.repository.*
import com.wellavio.SinarLife.room.AppDatabase
import com.wellavio.SinarLife.ui.*
import com.wellavio.SinarLife.ui.viewholder.*
import com.wellavio.SinarLife.viewmodel.*
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListingTest {
    /** Hosts HomeFragment as MainActivity does: it hears the tab position. */
    class TabHost : AppCompatActivity(), CurrentTabPositionListener {
        override fun currentTabPosition(position: Int) {}
    }

    /** Catches what the listings post on the EventBus. */
    class Caught {
        val events = mutableListOf<Any>()
        @Subscribe fun on(e: ArticleListingClicked) { events += e }
        @Subscribe fun on(e: BottomTabNavigationEvent) { events += e }
        @Subscribe fun on(e: MainCategoryNavigationEvent) { events += e }
        @Subscribe fun on(e: SubCategoryNavigationEvent) { events += e }
    }

    private val app = RuntimeEnvironment.getApplication() as SinarApp
    private val prefs = SinarApp.prefs!!
    /**
     * A new server is started for each test, as JUnit makes a new instance per test, and stopped
     * in tearDown.
     */
    private val server = startNewsServer()
    private val caught = Caught()

    @Before
    fun storeMenusAsTheSplash() {
        storeStartData(app)
        // Registered after the menus are stored and unregistered before the server stops, so each
        // test sees only its own events.
        EventBus.getDefault().register(caught)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(caught)
        server.stop()
    }

    /**
     * Top-level categories are found by slug and sub-categories by title; first throws if the
     * stored menus lack one.
     */
    private fun cat(slug: String) = prefs.getCategory("PREF_KEY_CATEGORY")!!.first { it.slug == slug }
    private fun sub(title: String) = prefs.getCategory("PREF_KEY_SUB_CATEGORY")!!.first { it.title == title }
    private val db get() = AppDatabase.getDatabase(app)!!
    /**
     * Advances the main looper's clock by ms and runs what falls due, including delayed posts; 0
     * runs only what is already queued.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A tap as OnOneOffClickListener accepts it: over 600 ms after the last one. */
    private fun tap(v: View) { idle(700); v.performClick(); idle(700) }

    /**
     * The last ExtraListingActivity built, kept so a test can pause and resume it.
     */
    private lateinit var shown: org.robolectric.android.controller.ActivityController<ExtraListingActivity>
    private fun extra(intent: Intent) = Robolectric.buildActivity(ExtraListingActivity::class.java,
        intent.setClass(app, ExtraListingActivity::class.java)).setup().also { shown = it }

    /**
     * Opens a category the way a listing screen receives one, through title and category extras,
     * and returns the ListingFragment that activity hosts.
     */
    private fun open(c: Category): ListingFragment = extra(Intent().putExtra("title", c.title).putExtra("category", c))
        .get().supportFragmentManager.findFragmentById(R.id.fragment_extra_listing) as ListingFragment

    /**
     * Reads the fragment's own ListingViewModel, so the rows are the ones that screen loaded.
     */
    private fun ListingFragment.rows(): List<ArticleAdsListing> =
        ViewModelProvider(this)[ListingViewModel::class.java].articleObservable.await()
    private fun ListingFragment.recycler() = requireView().findViewById<RecyclerView>(R.id.recyclerview)
    /** Makes the view again while the fragment lives on, as a detach and attach do. */
    private fun ListingFragment.remakeView() = parentFragmentManager.let { fm ->
        fm.beginTransaction().detach(this).commitNow()
        fm.beginTransaction().attach(this).commitNow()
        idle()
    }
    /**
     * Scrolling first makes the row get laid out and bound; findViewHolderForAdapterPosition
     * returns null otherwise, which fails the !! here.
     */
    private fun RecyclerView.holder(position: Int): RecyclerView.ViewHolder {
        scrollToPosition(position); idle(100)
        return findViewHolderForAdapterPosition(position)!!
    }
    private fun TabLayout.titles() = (0 until tabCount).map { getTabAt(it)!!.text.toString() }

    /** How many MobileArticle rows the homepage (menu 1) has cached for the reader. */
    private fun cached() = db.openHelper.readableDatabase
        .query("SELECT article_id FROM mobile_article_tbl WHERE menu_id = '1'").use { it.count }

    /**
     * Loads a listing outside any screen with a fresh view model; custom menus send no cat_id, and
     * title can be overridden to test title-based layouts.
     */
    private fun typesFor(c: Category, title: String? = c.title): List<ArticleListingViewType> {
        val vm = ListingViewModel(app)
        vm.getArticleListing(false, false, 0, 0, title, c.slug, c.api,
            if (c.menu_type == "custom") null else c.cat_id, 20, 1, "1")
        return vm.articleObservable.await().map { it.articleListingView_type }
    }

    @Test
    fun homeHasATabPerLockedOrSelectedCategoryAndRebuildsAfterArranging() {
        val host = Robolectric.buildActivity(TabHost::class.java).setup().get()
        val home = HomeFragment.newInstance("Berita", 0)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        idle()
        val tabs = host.findViewById<TabLayout>(R.id.tablayout_main_category)
        val all = prefs.getCategory("PREF_KEY_CATEGORY")!!
        // Only locked or selected categories get tabs, in stored order; the stored menus give
        // eight.
        assertEquals(all.filter { it.adjustableCategoryViewType in listOf(CATEGORY_LOCKED, CATEGORY_SELECTED) }.map { it.title }, tabs.titles())
        assertEquals(8, tabs.tabCount)

        // Unselecting Nasional and replaying the arrange screen's result makes the fragment
        // rebuild its tabs from the changed preference.
        prefs.setCategory("PREF_KEY_CATEGORY", all.onEach { if (it.title == "Nasional") it.adjustableCategoryViewType = CATEGORY_UNSELECTED })
        @Suppress("DEPRECATION") home.onActivityResult(1000, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(listOf("Home", "Tempatan", "Sukan", "Kolumnis", "Popular", "Bisnes", "Info"), tabs.titles())
        val page1 = (host.findViewById<ViewPager>(R.id.viewpager_main_category).adapter as CategoryTabFragmentPagerAdapter).getItem(1) as ListingFragment
        // With Nasional gone, page 1 is Tempatan, menu 3, and its fragment is attached to the
        // rebuilt pager.
        assertEquals("3", page1.menuId)
        assertTrue(page1.isAdded)
    }

    @Test
    fun homepageListsMainBannerSpecialSliderAdsAndLocalNews() {
        val home = open(cat("homepage"))
        val rows = home.rows()
        // The homepage opens with the main banner, the special slider and an ad row; the banner
        // row carries the main_banner URL from preferences.
        assertEquals(listOf(WEBVIEW_BANNER_VIEW_TYPE, ARTICLE_SPECIAL_SLIDER_VIEW_TYPE, GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE),
            rows.take(3).map { it.articleListingView_type })
        assertEquals(prefs.getString("main_banner"), rows[0].webViewBannerURL)
        // Row 9 is the local news carousel, checked in its own test.
        assertEquals(LOCAL_NEWS_HORIZONTAL, rows[9].articleListingView_type)
        val slider = home.recycler().holder(1).itemView
        // The slider row draws one dot per special slide; six are expected from the server data.
        waitUntil { slider.findViewById<LinearLayout>(R.id.dotContainer).childCount == 6 }
    }

    @Test
    fun eachKindOfCategoryGetsItsOwnRows() {
        val (big, small, ad) = listOf(ARTICLE_BIG_IMG_VIEW_TYPE, ARTICLE_SMALL_IMG_VIEW_TYPE, GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE)
        // Sukan gets a banner, a slider, an ad and one big card from its data.
        assertEquals(listOf(WEBVIEW_BANNER_VIEW_TYPE, ARTICLE_SLIDER_VIEW_TYPE, ad, big), typesFor(cat("sukan")))
        assertEquals(listOf(small, small, ad, small), typesFor(cat("kolumnis")))
        assertEquals(listOf(big, big), typesFor(sub("Isu")))
        val popular = typesFor(cat("popular"))
        // Popular's 25 rows are big cards except every fifth row from index 2, which has another
        // type: 2, 7, 12, 17, 22.
        assertEquals(25, popular.size)
        assertEquals(listOf(2, 7, 12, 17, 22), popular.indices.filter { popular[it] != big })
        // A "sukan" title with fewer articles than the slider's four gets a plain list.
        assertEquals(listOf(big, big, ad), typesFor(sub("Ekonomi"), "Sukan"))
    }

    @Test
    fun compactModeShowsHalfWidthGridCardsAndLargeModeFullCards() {
        val listing = open(cat("nasional"))
        listing.rows()
        // Before COMPACT_MODE_TYPE is set the listing uses a two-span grid: the card at position 0
        // spans 1, half the width, while position 2 spans both.
        val grid = listing.recycler().layoutManager as GridLayoutManager
        assertTrue(listing.recycler().holder(0) is ArticleGridViewHolder)
        assertEquals(1, grid.spanSizeLookup.getSpanSize(0))
        assertEquals(2, grid.spanSizeLookup.getSpanSize(2))
        prefs.setString("COMPACT_MODE_TYPE", "LARGE_MODE")
        // Pausing and resuming makes the screen read the mode again; afterwards row 0 is a full
        // listing card spanning both columns.
        shown.pause().resume()
        idle()
        assertTrue(listing.recycler().holder(0) is ArticleListingViewHolder)
        assertEquals(2, grid.spanSizeLookup.getSpanSize(0))
    }

    @Test
    fun scrollingLoadsNextPagesCachesThemAndRefreshStartsOver() {
        val home = open(cat("homepage"))
        val vm = ViewModelProvider(home)[ListingViewModel::class.java]
        val first = home.rows().size
        val recycler = home.recycler()
        // The first page puts 20 rows for menu 1 into the cache.
        assertEquals(20, cached())
        var pages = 0
        var inserted = 0
        vm.moreArticleObservable.observeForever { pages++ }
        recycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
        })
        // Each bind of the last row asks for the next page; waiting for pages to pass the repeat
        // index makes each load finish before the next scroll.
        repeat(3) { recycler.holder(recycler.adapter!!.itemCount - 1); waitUntil { pages > it } }
        // Three loads add 25 and 8 rows, the third adding none, so the last page returned is
        // empty; the cache grows from 20 to 46 over them.
        assertEquals(first + 25 + 8, recycler.adapter!!.itemCount)
        assertEquals(25 + 8, inserted)
        assertTrue(vm.moreArticleObservable.value!!.isEmpty())
        assertEquals(46, cached())

        // Refresh drops the extra pages, back to the first page's row count and to 20 cached rows.
        home.onRefresh()
        waitUntil { recycler.adapter!!.itemCount == first }
        waitUntil { cached() == 20 }
    }

    @Test
    fun pageCategoryLoadsItsApiAndParentShowsSubTabs() {
        val info = open(cat("info"))
        idle()
        // A page category shows its api URL in a WebView instead of rows.
        assertEquals(cat("info").api, shadowOf(info.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // A view made again loads the page and sets up the sub tabs again.
        info.remakeView()
        assertEquals(cat("info").api, shadowOf(info.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val tempatan = open(cat("tempatan"))
        idle()
        tempatan.remakeView()
        val tabs = tempatan.requireView().findViewById<TabLayout>(R.id.tablayout_subcategory)
        assertEquals(listOf("Selangor", "Johor", "Kedah", "Sabah"), tabs.titles())
        // Parent menu 3 with child 33 selects the third sub tab, index 2.
        EventBus.getDefault().post(SubCategoryNavigationEvent(app, "3", "33"))
        idle()
        assertEquals(2, tempatan.requireView().findViewById<ViewPager>(R.id.viewpager_subcategory).currentItem)

        // A listing's view made again shows its rows once.
        val nasional = open(cat("nasional")).also { it.rows() }
        val count = nasional.recycler().adapter!!.itemCount
        nasional.remakeView()
        assertEquals(count, nasional.recycler().adapter!!.itemCount)
    }

    @Test
    fun tappingACardPostsItAndCountsTheClickAndCardsBookmarkAndShare() {
        val nasional = open(cat("nasional"))
        val article = nasional.rows()[0].article!!
        val card = nasional.recycler().holder(0).itemView
        // The tap posts the card's article and records a click under menu 2, Nasional's menu id.
        tap(card.findViewById(R.id.cardView))
        assertEquals(article, (caught.events.single() as ArticleListingClicked).article)
        waitUntil { CountClickedDB(db.countClickedDAO()).getAllCountClick().await().any { it.category.menu_id == "2" } }

        // Bookmarking stores a favourite keyed by the article's ID; the wait polls until the
        // insert has run.
        card.findViewById<View>(R.id.iv_bookmark).performClick()
        waitUntil { runBlocking { FavouriteDB(db.favouriteDao()).getSingleFavourite(article.ID) } != null }
        card.findViewById<View>(R.id.iv_share).performClick()
        val chooser = shadowOf(nasional.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing starts a chooser wrapping a text whose end is the article's web URL.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(article.web_url!!))

        // A card or row bound again before its image arrives keeps showing its new article.
        val grid = nasional.recycler().holder(0) as ArticleGridViewHolder
        assertFalse(lateImageLands(grid.itemView.findViewById(R.id.img), server) { grid.bindView(ArticleAdsListing(ARTICLE_GRID_IMG_VIEW_TYPE, null, it, null, null, null)) })
        val kolumnis = open(cat("kolumnis")).also { it.rows() }.recycler().holder(0) as ArticleImgSmallViewHolder
        assertFalse(lateImageLands(kolumnis.itemView.findViewById(R.id.img), server) { kolumnis.bindView(ArticleAdsListing(ARTICLE_SMALL_IMG_VIEW_TYPE, null, it, null, null, null)) })
    }

    @Test
    fun localNewsCarouselLoadsSectionsOpensMoreAndKeepsANewOrder() {
        val home = open(cat("homepage"))
        home.rows()
        val outer = home.recycler().holder(9) as LocalHorizontalOuterViewHolder
        // Only the first section loads at first: Selangor gets three articles while the later
        // sections stay unloaded.
        waitUntil { outer.localNewsList[0].localList.size == 3 }
        assertEquals(listOf("Selangor", "Johor", "Kedah", "Sabah"), outer.localNewsList.map { it.local_title })
        assertTrue(outer.localNewsList.drop(1).none { it.isLoaded })

        val section = outer.recycler_view_outer_listing.findViewHolderForAdapterPosition(0)!!.itemView
        section.findViewById<View>(R.id.btn_subsite_more).performClick()
        val more = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(ExtraListingActivity::class.java.name, more.component!!.className)
        // Its More button opens a listing of that section's category, menu 31.
        assertEquals("31", more.getParcelableExtra<Category>("category")!!.menu_id)

        outer.itemView.findViewById<View>(R.id.btn_manual_selection).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        (popup.findViewById<RecyclerView>(R.id.custom_subsite_title_listing).adapter as ManualArrangeSubSiteListingAdapter).onItemMove(0, 2)
        tap(popup.findViewById(R.id.btn_confirm))
        val order = listOf("Johor", "Kedah", "Selangor", "Sabah")
        assertEquals(order, prefs.getLocalNewsList("PREF_MANUAL_ARRANGE_LOCALNEWS_LIST")!!.map { it.local_title })
        // The saved order is also what LocalNewsHelper gives back from preferences.
        assertEquals(order, LocalNewsHelper.processLocalNews(prefs).map { it.local_title })
        // The new first section, Johor, loads three articles, while Selangor, now third, no longer
        // holds its list.
        waitUntil { outer.localNewsList[0].localList.size == 3 && outer.localNewsList[2].localList.isEmpty() }

        // Snapping to the second card loads the second section of the new order.
        outer.recycler_view_outer_listing.smoothScrollToPosition(1)
        waitUntil { idle(100); outer.localNewsList[1].localList.size == 2 }
        assertEquals("Kedah", outer.localNewsList[1].local_title)
        // Bound again, as after scrolling away and back, the row keeps the saved order.
        (home.recycler().adapter as ArticleListingAdapter).bindViewHolder(outer, 9)
        assertEquals(order, outer.localNewsList.map { it.local_title })
    }

    @Test
    fun webBannerMessagesResizeOpenAndNavigate() {
        val home = open(cat("homepage"))
        home.rows()
        val banner = home.recycler().holder(0) as WebViewBannerViewHolder
        shadowOf(banner.webView).webViewClient.onPageStarted(banner.webView, prefs.getString("main_banner"), null)
        fun send(action: String, meta: String) = banner.sendMessage(JSONObject("""{"action":"$action","meta":$meta}""").toString())

        send("webview", """{"height":"250"}""")
        idle()
        // The height is taken in dp: 250 times the display density gives the pixel height set on
        // the WebView.
        assertEquals((250 * app.resources.displayMetrics.density).toInt(), banner.webView.layoutParams.height)
        send("url", """{"url":"https://news.example/x"}""")
        // A url action starts an activity with that link as its data.
        assertEquals("https://news.example/x", shadowOf(app).nextStartedActivity.dataString)
        send("category", """{"section":"video"}""")
        send("category", """{"menu_parent":"3","menu_id":"33"}""")
        idle()
        // The section and menu messages post their events in order: bottom tab, main category with
        // parent 3, then sub category with child 33.
        assertEquals(R.id.navigation_video, (caught.events[0] as BottomTabNavigationEvent).bottomNavSelectedID)
        assertEquals("3", (caught.events[1] as MainCategoryNavigationEvent).parentId)
        assertEquals("33", (caught.events[2] as SubCategoryNavigationEvent).childId)
        // The eksklusif section opens a listing screen titled from resources with menu 112.
        send("category", """{"section":"eksklusif","menu_id":"112"}""")
        val extra = shadowOf(app).nextStartedActivity
        assertEquals(app.getString(R.string.bottom_ekslusif), extra.getStringExtra("title"))
        assertEquals("112", extra.getStringExtra("menu_id"))
    }

    @Test
    fun videoTabAndEksklusifListingShowTheirCategoriesAsTabs() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, BottomCategoryFragment.newInstance(app.getString(R.string.bottom_video))).commitNow()
        idle()
        // BottomCategoryFragment titled with the video string shows two category tabs.
        assertEquals(listOf("Video Terkini", "Sinar Live"), host.findViewById<TabLayout>(R.id.tablayout).titles())

        val eksklusif = extra(Intent().putExtra("title", app.getString(R.string.bottom_ekslusif)).putExtra("menu_id", "112")).get()
        idle()
        assertEquals(listOf("Wawancara", "Laporan Khas"), eksklusif.findViewById<TabLayout>(R.id.tablayout).titles())
        // Opened with menu 112, the screen starts on its second tab, Laporan Khas.
        assertEquals(1, eksklusif.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun adSlotsFillThroughTheAdStandIns() {
        val home = open(cat("homepage"))
        val rows = home.rows()
        val googleSlot = home.recycler().holder(2) as GoogleAndInnityBannerAdsViewHolder
        val google = googleSlot.itemView.findViewById<FrameLayout>(R.id.adView)
        // Row 2 fills its frame with one AdManagerAdView once the load completes, and row 7 is a
        // banner ad slot filled the same way.
        waitUntil { google.childCount == 1 }
        assertTrue(google.getChildAt(0) is AdManagerAdView)
        val banner = home.recycler().holder(7)
        assertTrue(banner is BannerAdsViewHolder)
        val frame = banner.itemView.findViewById<FrameLayout>(R.id.adView)
        waitUntil { frame.getChildAt(0) is AdManagerAdView }

        // A slot hidden after its ads failed shows the loaded ad of the listing bound next.
        fun ads(type: ArticleListingViewType, dfp: String?, admob: String?) =
            ArticleAdsListing(type, null, null, dfp?.let { BannerAds(it) }, admob?.let { BannerAds(it) }, null)
        for ((bind, slot, loaded) in listOf(Triple(googleSlot::bindView, google, rows[2]), Triple((banner as BannerAdsViewHolder)::bindView, frame, rows[7]))) {
            // Each pair is tried on its own holder: first the empty unit ids, then the original
            // row from the homepage listing.
            bind(ads(loaded.articleListingView_type, "", ""))
            waitUntil { slot.visibility == View.GONE }
            bind(loaded)
            assertEquals(View.VISIBLE, slot.visibility)
        }
        // A listing with only an AdMob unit loads it.
        val admobOnly = ads(GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE, null, "/admob")
        googleSlot.bindView(admobOnly)
        // The slot ends up holding the very view object of the listing's AdMob banner, hence the
        // identity check.
        waitUntil { google.getChildAt(0) === admobOnly.bannerAds_admob!!.mAdView }

        // With this switch on, Nasional's ad row 2 holds one view that is not an AdManagerAdView.
        prefs.setString("android_showOrHideInnityBannerAds", "on")
        val innity = open(cat("nasional"))
        innity.rows()
        val slot = innity.recycler().holder(2).itemView.findViewById<FrameLayout>(R.id.adView)
        waitUntil { slot.childCount == 1 }
        assertFalse(slot.getChildAt(0) is AdManagerAdView)
    }
}
