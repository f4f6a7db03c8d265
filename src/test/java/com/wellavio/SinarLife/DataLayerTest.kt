/*
 * Runs the view model and repositories against a news server and the real Room database under
 * Robolectric. Each test gets a new server, stopped afterwards, while the database instance comes
 * from AppDatabase.getDatabase.
 */
package com.wellavio.SinarLife

import org.robolectric.RuntimeEnvironment
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.enums.CategoryMenuType
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.model.MobileArticle
import com.wellavio.SinarLife.repository.CountClickedDB
import com.wellavio.SinarLife.repository.FavouriteDB
import com.wellavio.SinarLife.repository.MobileArticleDB
import com.wellavio.SinarLife.room.AppDatabase
import com.wellavio.SinarLife.viewmodel.SplashScreenViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app = RuntimeEnvironment.getApplication() as SinarApp
    private val server = startNewsServer()
    private val db = AppDatabase.getDatabase(app)!!

    @After
    fun tearDown() = server.stop()

    @Test
    fun appDataAndMenusComeFromTheServerIntoTheCategoryTable() {
        val vm = SplashScreenViewModel(app)
        vm.getAppData()
        // The pairs become a map so keys can be checked; single_post_api starting with the
        // server's base URL shows the app data was served by this server.
        val appData = vm.getAppDataLiveDataObservable().await().associate { it.key to it.value }
        assertTrue(appData["single_post_api"]!!.startsWith(server.baseUrl()))

        vm.getSinarPlusCategory()
        assertTrue(vm.getSinarPlusObservable().await().any { it.menu_sub_count == "0" })

        vm.getCategory()
        // Every insert id must match a stored row, so the counts agree; slugs are grouped because
        // several rows can share one.
        val ids = vm.getAllCategoryInsertLiveData().await()
        val stored = db.categoryDAO().getAllCategory().await()
        assertEquals(ids.size, stored.size)
        val bySlug = stored.groupBy { it.slug }
        assertEquals(AdjustableCategoryViewType.CATEGORY_UNSELECTED, bySlug["video_main"]!!.single().adjustableCategoryViewType)
        assertEquals(CategoryMenuType.SUB_CATEGORY, bySlug["video_sub"]!!.first().categoryMenuType)
        assertTrue(vm.getLocalNewsCategoryLiveDataObservable().await().all { it.slug == "local" })
    }

    @Test
    fun favouritesAreListedNewestFirstAndDeletedById() = runBlocking {
        val favourites = FavouriteDB(db.favouriteDao())
        // An id of 0 leaves favouritePrimaryKey to AUTOINCREMENT, so the second insert is the
        // newer row and article 2 is listed first.
        favourites.insert(Favourite(0, Article(ID = 1, post_title = "a")))
        favourites.insert(Favourite(0, Article(ID = 2, post_title = "b")))
        assertEquals(listOf(2L, 1L), favourites.getFavouriteList().await().map { it.getArticle().ID })
        assertEquals("a", favourites.getSingleFavourite(1)!!.post_title)
        // Deleting by article ID removes one row, so the lookup afterwards finds nothing.
        assertEquals(1, favourites.delete(1))
        assertNull(favourites.getSingleFavourite(1))
    }

    @Test
    fun cachedListingGivesNextAndPreviousAndIsClearedPerMenu() = runBlocking {
        val cache = MobileArticleDB(db.mobileArticleDao())
        cache.insertAllMobileArticle((1L..3L).map { MobileArticle("home", it, Article(ID = it)) })
        cache.insertAllMobileArticle(listOf(MobileArticle("sukan", 9, Article(ID = 9))))
        // Neighbours are taken from this key: article 2's next is 3 and its previous is 1 within
        // the home rows.
        val key = cache.getMobileArticlePrimaryKey(2).await()
        assertEquals(3L, cache.getNextMobileArticle(key).await().article_id)
        assertEquals(1L, cache.getPrevMobileArticle(key).await().article_id)
        cache.deleteAllMobileArticle("home")
        // After the home rows go, the only row left after key 0 is sukan's article 9.
        assertEquals(9L, cache.getNextMobileArticle(0).await().article_id)
    }

    @Test
    fun clicksAreCountedOncePerMenuAndListedMostClickedFirst() = runBlocking {
        val clicks = CountClickedDB(db.countClickedDAO())
        assertTrue(clicks.insertCount(CountClick(0, Category(menu_id = "1"), 1)) > 0)
        // A second insert for menu 1 hits the unique menu_id index on count_click_tbl and returns
        // -1 instead of a row id.
        assertEquals(-1L, clicks.insertCount(CountClick(0, Category(menu_id = "1"), 1)))
        clicks.insertCount(CountClick(0, Category(menu_id = "2"), 1))
        assertEquals(1, clicks.updateCount("2"))
        assertEquals(0, clicks.updateCount("3"))
        // After one update menu 2 has counter 2, so it precedes menu 1 with counter 1; updating
        // menu 3 touched no row.
        assertEquals(listOf("2" to 2, "1" to 1), clicks.getAllCountClick().await().map { it.category.menu_id to it.counter })
    }
}
