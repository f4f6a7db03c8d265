/*
 * Tests the Sinar Plus section of MainActivity: one tab per top-level category in the stored Plus
 * menu, page tabs that show a WebView, listing tabs of article and ad rows, parent tabs with sub
 * tabs, page-by-page loading on scroll, and the view model's ad placement. openPlus fetches the
 * menu from SinarPlusCategoryAPI, stores it in prefs with any extra categories appended, opens
 * MainActivity and selects the Plus bottom-navigation item. Tests then switch tabs with tab(),
 * wait for exact row counts with rows(), and trigger paging by scrolling the RecyclerView and
 * laying it out at a fixed 480x800. Each test instance runs its own news server, which tearDown
 * stops.
 */
package com.wellavio.SinarLife

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.wellavio.SinarLife.enums.ArticleListingViewType
import com.wellavio.SinarLife.model.SinarPlusCategory
import com.wellavio.SinarLife.networking.RestService
import com.wellavio.SinarLife.repository.FavouriteDB
import com.wellavio.SinarLife.repository.SinarPlusCategoryAPI
import com.wellavio.SinarLife.room.AppDatabase
import com.wellavio.SinarLife.sinarplus.adapter.TabAdapter
import com.wellavio.SinarLife.sinarplus.ui.SinarPlusMainTabFragment
import com.wellavio.SinarLife.sinarplus.ui.viewholder.ArticleListingViewHolder
import com.wellavio.SinarLife.sinarplus.viewmodel.SinarPlusListingViewModel
import com.wellavio.SinarLife.ui.MainActivity
import com.wellavio.SinarLife.ui.MobileArticleActivity
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class SinarPlusTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp
    private val server = startNewsServer()

    @After
    fun tearDown() = server.stop()

    /** A top-level listing of every article ("custom": no category id), enough for several pages. */
    private val all = SinarPlusCategory("301", "0", "custom", "0", "4", "0", "0", "Semua",
            "https://news.example/api/article/listing", "semua")

    /** Stores the Plus menu as the splash screen does at start, opens MainActivity on its Plus tab. */
    private fun openPlus(vararg extra: SinarPlusCategory): Pair<MainActivity, ViewPager> {
        // Blocks until the menu arrives; extra categories go after it, which is why the appended
        // all category is tab 3.
        val menu = runBlocking { SinarPlusCategoryAPI().getSinarPlusCategory()!! }
        SinarApp.prefs.setSinarPlusCategory("PREF_SINAR_PLUS_CATEGORY", menu + extra)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_main).selectedItemId = R.id.bottom_nav_sinarplus
        // Running the looper lets the bottom-navigation switch and its fragment transactions
        // finish before the pager is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.findViewById(R.id.viewpager_sinarplus)
    }

    private fun tab(pager: ViewPager, position: Int): Fragment {
        // The looper is idled after moving the pager so the selected tab's fragment gets its view.
        pager.currentItem = position
        shadowOf(Looper.getMainLooper()).idle()
        return (pager.adapter as TabAdapter).getItem(position)
    }

    private fun rows(fragment: Fragment, count: Int): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Waits for the exact count, so a list that loaded its rows twice would never match.
        waitUntil { list.adapter!!.itemCount == count }
        return list
    }

    private fun scrollTo(list: RecyclerView, position: Int) {
        // Robolectric does not lay views out on its own, so after the scroll request an explicit
        // measure and layout at 480x800 make the list place its rows at the new position.
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    /** From the top to the last row, as a user's fling does. */
    private fun scrollToEnd(list: RecyclerView) {
        // Starting from the top makes the move to the last row a forward jump, whatever position
        // the list was at before.
        scrollTo(list, 0)
        scrollTo(list, list.adapter!!.itemCount - 1)
    }

    /**
     * Null while no snackbar is on screen, so a wait can test for one appearing.
     */
    private fun snackbar(activity: MainActivity): String? =
            activity.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun tabTitles(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /** Makes the view again while the fragment lives on, as a detach and attach do. */
    private fun remakeView(fragment: Fragment) = fragment.parentFragmentManager.let { fm ->
        fm.beginTransaction().detach(fragment).commitNow()
        // commitNow runs each step at once, so the view is destroyed and made again before the
        // looper is idled.
        fm.beginTransaction().attach(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun plusShowsOneTabPerTopLevelCategory() {
        val (activity, pager) = openPlus()
        // The stored menu gives three top-level categories, so there are three tabs, each a
        // SinarPlusMainTabFragment.
        assertEquals(listOf("Sinar Plus", "Premium", "Gaya Hidup"), tabTitles(activity.findViewById(R.id.tablayout_sinarplus)))
        assertTrue((0..2).all { (pager.adapter as TabAdapter).getItem(it) is SinarPlusMainTabFragment })
    }

    @Test
    fun pageTabShowsItsApiInTheWebViewAndReloadsOnPull() {
        val (_, pager) = openPlus()
        val page = tab(pager, 0)
        val web = page.requireView().findViewById<WebView>(R.id.webview)
        // The page tab loads its category's API, the server's page/plus, and onRefresh loads it
        // again after the WebView has been blanked.
        assertEquals(server.baseUrl() + "page/plus", shadowOf(web).lastLoadedUrl)
        web.loadUrl("about:blank")
        (page as SinarPlusMainTabFragment).onRefresh()
        assertEquals(server.baseUrl() + "page/plus", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun listingTabShowsArticlesAndAdsAndItsCardsBookmarkShareAndOpen() {
        val (activity, pager) = openPlus()
        // Premium has 4 articles: article, ad, three articles, ad. A view made again shows them once.
        val premium = tab(pager, 1)
        // Six rows both before and after the view is made again, not twelve, so a new view does
        // not add the rows a second time.
        rows(premium, 6)
        remakeView(premium)
        val list = rows(premium, 6)
        // The loading animation is hidden once the rows are shown.
        assertEquals(View.GONE, premium.requireView().findViewById<View>(R.id.lottie_loading).visibility)
        // Laying out at the top makes row 0's view holder available to the card checks that
        // follow.
        scrollTo(list, 0)
        val card = list.findViewHolderForAdapterPosition(0) as ArticleListingViewHolder
        val title = card.itemView.findViewById<TextView>(R.id.txt_article_title).text.toString()

        // Bookmarking stores the card's article as a favourite, which the wait finds by title.
        card.itemView.findViewById<View>(R.id.ll_bookmark).performClick()
        val favourites = FavouriteDB(AppDatabase.getDatabase(app)!!.favouriteDao())
        waitUntil { runBlocking { favourites.getFavouriteList().await().any { it.getArticle().post_title == title } } }

        // Share starts a chooser whose text begins with the card's title.
        card.itemView.findViewById<View>(R.id.ll_share).performClick()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(title))

        // Tapping the card opens the article in MobileArticleActivity.
        card.itemView.findViewById<View>(R.id.cardview_article_listing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MobileArticleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A row bound again before its image arrives keeps showing its new article.
        assertFalse(lateImageLands(card.itemView.findViewById(R.id.img_article_cover), server) {
            card.bindView(com.wellavio.SinarLife.model.ArticleAdsListing(ArticleListingViewType.ARTICLE_BIG_IMG_VIEW_TYPE, null, it, null, null, null)) })
    }

    @Test
    fun parentTabShowsItsChildCategoriesAsSubTabsEachWithItsListing() {
        val (_, pager) = openPlus()
        val parentTab = tab(pager, 2)
        // A view made again sets up the sub tabs again, and a sub tab's own shows its rows once.
        remakeView(parentTab)
        val parent = parentTab.requireView()
        assertEquals(listOf("Kesihatan", "Pelancongan"), tabTitles(parent.findViewById(R.id.tablayout_subcategory)))
        val sub = parent.findViewById<ViewPager>(R.id.viewpager_subcategory)
        // Kesihatan has 2 articles: article, ad, article.
        val kesihatan = (sub.adapter as TabAdapter).getItem(0)
        rows(kesihatan, 3)
        remakeView(kesihatan)
        assertEquals(3, kesihatan.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test
    fun listingLoadsPagesOfTwentyOnScrollUntilAnEmptyPage() {
        val (activity, pager) = openPlus(all)
        // 46 articles: page 1 is a slider of 4 + 16 articles + 6 ads, page 2 is 20 + 6 ads and
        // page 3 is 6 articles + 2 ads (ad slots after the last article are dropped).
        val list = rows(tab(pager, 3), 23)
        // Counts grow 23, then 23 + 26 = 49, then 49 + 8 = 57; the fourth page is empty, so the
        // snackbar shows no_more_news and the count stays at 57.
        for (count in listOf(49, 57)) {
            scrollToEnd(list)
            waitUntil { list.adapter!!.itemCount == count }
        }
        scrollToEnd(list)
        waitUntil { snackbar(activity) == activity.getString(R.string.no_more_news) }
        assertEquals(57, list.adapter!!.itemCount)
    }

    @Test
    fun aFailedLoadMoreKeepsTheListAndTheNextScrollRetries() {
        val (activity, pager) = openPlus(all)
        val list = rows(tab(pager, 3), 23)
        // Port 1 on localhost is not served, so the next page load fails; the list keeps its 23
        // rows and a snackbar appears.
        RestService.baseUrl = "http://127.0.0.1:1/"
        scrollToEnd(list)
        waitUntil { snackbar(activity) != null }
        assertEquals(23, list.adapter!!.itemCount)
        // Restoring the URL lets the next scroll retry and load page 2, reaching 49 rows.
        RestService.baseUrl = server.baseUrl()
        scrollToEnd(list)
        waitUntil { list.adapter!!.itemCount == 49 }
    }

    @Test
    fun adsFollowTheSliderOnAFullFirstPageAndComeEveryFewArticlesOnLaterPages() {
        val vm = SinarPlusListingViewModel()
        vm.getListing(all.api, null, 20, 1, "0")
        val first = vm.getArticleObservable().await().map { it.articleListingView_type }
        assertEquals(ArticleListingViewType.ARTICLE_SLIDER_VIEW_TYPE, first[0])
        assertEquals(ArticleListingViewType.GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE, first[1])
        // First page: slider at 0, Google/Innity banner at 1, then banners at 4, 7, 11 and 15
        // after 2, 2, 3 and 3 articles, one at 20 after 4 more, and 2 articles after that, giving
        // 16 articles and 23 rows.
        assertEquals(listOf(4, 7, 11, 15, 20), first.indices.filter { first[it] == ArticleListingViewType.BANNER_ADS_VIEW_TYPE })

        vm.getMoreListing(all.api, null, 20, 2, "0")
        val more = vm.getMoreArticleObservable().await().map { it.articleListingView_type }
        // Page 2 has ads at 1, 5, 9, 13, 18 and 23, with 1, 3, 3, 3, 4, 4 and 2 articles around
        // them: 20 articles and 26 rows.
        assertEquals(listOf(1, 5, 9, 13, 18, 23), more.indices.filter { more[it] != ArticleListingViewType.ARTICLE_BIG_IMG_VIEW_TYPE })
    }
}
