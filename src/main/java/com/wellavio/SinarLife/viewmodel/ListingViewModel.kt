/*
 * Turns pages of articles from ArticleAPI into the row lists a listing screen renders, mixing
 * article rows with ad banner rows, sliders, web banners and a local-news row, and publishes them
 * through LiveData. getArticleListing picks one of several layout builders from the section type,
 * the category title and whether the page came back full, and writes the result to
 * articleObservable. getMoreArticleListing does the same for later pages through
 * moreArticleObservable, using only the builders without a slider. Each builder walks an output
 * position and an article index together, puts an ad row at fixed positions and the next article
 * everywhere else, and stops as soon as the articles run out. Ad unit strings are read from
 * preferences on every build, and the HMS flag alone decides between Huawei slots and the DFP and
 * Admob pair.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.enums.ArticleListingViewType.*
import com.wellavio.SinarLife.helper.LocalNewsHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.BannerAds
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.model.MobileArticle
import com.wellavio.SinarLife.repository.ArticleAPI
import com.wellavio.SinarLife.repository.CountClickedDB
import com.wellavio.SinarLife.repository.MobileArticleDB
import com.wellavio.SinarLife.room.AppDatabase
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel so the application context is at hand for opening the database. Every
 * public fetch or write method returns the Job from viewModelScope.launch, so that work is
 * cancelled when the ViewModel is cleared.
 */
class ListingViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The database is opened from the application context, so the ViewModel keeps no Activity
     * reference; the !! makes construction throw a NullPointerException if getDatabase returns
     * null.
     */
    private val appDatabase = AppDatabase.getDatabase(app.applicationContext)!!
    /**
     * Used only by insertArticleList and deleteArticleList.
     */
    private val mobileArticleDB = MobileArticleDB(appDatabase.mobileArticleDao())
    /**
     * Used only by insertCount, which calls insert and then, if needed, update on it.
     */
    private val countClickedDB = CountClickedDB(appDatabase.countClickedDAO())
    /**
     * The lazy delegate puts off reading SinarApp.prefs until first use, so a null there throws at
     * that first read and not at construction. The banner URL getters, all ad getters and the
     * local news check go through this one instance.
     */
    private val prefs by lazy {
        SinarApp.prefs!!
    }

    /**
     * Read again on each build, so a changed preference shows on the next fetch; a null result
     * means processListingWithNormalSliderAndBanner adds no web banner row.
     */
    private fun getFootballResultUrl(): String? {
        return prefs.getString("football_banner")
    }

    /**
     * Same rule for the homepage layout: a null result leaves out the top web banner row.
     */
    private fun getMainBannerUrl(): String?{
        return prefs.getString("main_banner")
    }

    /**
     * Created on the first fetch, not when the ViewModel is built.
     */
    private val articleAPI by lazy {
        ArticleAPI()
    }

    /**
     * Layout rows for the first page, set only by getArticleListing: null after a null API
     * response, an empty list after an empty one, otherwise the built rows.
     */
    private val articleAdsListing by lazy {
        MutableLiveData<List<ArticleAdsListing>>()
    }

    /**
     * Rows for later pages, set only by getMoreArticleListing, so loading another page never
     * overwrites the first page's value in articleObservable.
     */
    private val articleAdsMoreListing by lazy {
        MutableLiveData<List<ArticleAdsListing>>()
    }

    /**
     * Raw articles of the latest page from either fetch method, so it holds whichever call
     * finished last.
     */
    private val articleListLiveData by lazy {
        MutableLiveData<List<Article>>()
    }

    /**
     * Assigned only in getArticleListing, with the first page's raw list. No sources are added to
     * it here, so it changes only through that direct assignment.
     */
    private val first20ArticleLiveData by lazy {
        MediatorLiveData<List<Article>>()
    }

    /**
     * Written only by getSpecialSlider. The ARTICLE_SPECIAL_SLIDER_VIEW_TYPE row in the homepage
     * layout carries no articles, and this is the only slider list the class publishes.
     */
    private val specialSliderLiveData by lazy {
        MutableLiveData<List<Article>>()
    }

    /**
     * Read-only view, so observers cannot set the value.
     */
    val specialSliderObservable: LiveData<List<Article>>
        get() = specialSliderLiveData

    /**
     * Each ad getter reads its key on every call and wraps the stored string in BannerAds, or
     * returns null when the key is absent. A missing key therefore yields an ad row whose unit is
     * null, not a row that is left out.
     */
    private fun getAdmobR1(): BannerAds? {
        return prefs.getString("android_Admob_R1")?.let { BannerAds(it) }
    }

    private fun getAdmobR2(): BannerAds? {
        return prefs.getString("android_Admob_R2")?.let { BannerAds(it) }
    }

    private fun getAdmobR3(): BannerAds? {
        return prefs.getString("android_Admob_R3")?.let { BannerAds(it) }
    }

    /**
     * The builders pair DFP R1 to R3 with Admob R1 to R3 for the first three ad slots. Since there
     * are only three Admob keys, DFP R4 to R6 reuse Admob R1 to R3 for the fourth to sixth slots.
     */
    private fun getDFPR1(): BannerAds? {
        return prefs.getString("android_DFP_R1")?.let { BannerAds(it) }
    }

    private fun getDFPR2(): BannerAds? {
        return prefs.getString("android_DFP_R2")?.let { BannerAds(it) }
    }

    private fun getDFPR3(): BannerAds? {
        return prefs.getString("android_DFP_R3")?.let { BannerAds(it) }
    }

    private fun getDFPR4(): BannerAds? {
        return prefs.getString("android_DFP_R4")?.let { BannerAds(it) }
    }

    private fun getDFPR5(): BannerAds? {
        return prefs.getString("android_DFP_R5")?.let { BannerAds(it) }
    }

    private fun getDFPR6(): BannerAds? {
        return prefs.getString("android_DFP_R6")?.let { BannerAds(it) }
    }

    // Ad banners are placed at fixed positions; all other positions take the next article
    private fun processListing(HMS: Boolean, GMS: Boolean, articleList: List<Article>): MutableList<ArticleAdsListing> {
        // Used for popular sections and for most partial pages. i is the output position and k the
        // next unused article; an ad position adds a row without using an article. Example with 10
        // articles: total is 16; positions 0 and 1 take articles 0 and 1, 2 is an ad, 3 to 6 take
        // articles 2 to 5, 7 is an ad, 8 to 11 take 6 to 9, 12 is an ad, and at 13 k equals 10, so
        // 13 rows come back.
        val articles = mutableListOf<ArticleAdsListing>()
        // Counts the ad positions in the when below. total gives room for every article plus all
        // six ads, so changing one of the two alone changes how far the loop can run.
        val limit = 6
        val articleLimit = articleList.size
        val total = articleLimit + limit
        var i = 0
        var k = 0
        while (i < total) {
            when (i) {
                2 -> {
                    // The condition reduces to HMS alone: with HMS true one half holds whatever
                    // GMS is, and with HMS false both halves fail. The same test guards every ad
                    // slot in every builder.
                    if(HMS && !GMS || GMS && HMS) {
                        // Huawei rows pass the same slot string in both banner arguments; the last
                        // argument, the web banner URL, is always null for ad rows.
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                null
                            )
                        )
                    }else{
                        // Only this first slot uses GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE; the
                        // later slots use BANNER_ADS_VIEW_TYPE.
                        articles.add(
                            ArticleAdsListing(
                                GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR1(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                7 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                null
                            )
                        )
                    }else{
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR2(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
            }
                12 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR3(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                17 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                null
                            )
                        )
                    }else {
                        // The fourth slot pairs DFP R4 with Admob R1, so the Admob units repeat
                        // from here on.
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR4(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                22 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR5(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
                }
                // This slot comes 4 positions after the one at 22, while the earlier slots are 5
                // apart, so only three articles sit between the fifth and sixth ads.
                26 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR6(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                else -> {
                     // Running out of articles at an article position ends the list at once, so
                     // later ad slots are dropped. An ad can still be the last row: with 2
                     // articles the rows are article, article, ad, and the call returns at
                     // position 3.
                     if (articleList.size > k) {
                        articles.add(
                            ArticleAdsListing(
                                ARTICLE_BIG_IMG_VIEW_TYPE,
                                null,
                                articleList[k++],
                                null,
                                null,
                                null
                            )
                        )
                    } else {
                        return articles
                    }
                }
            }
            // i moves on after every row; k moves only when an article row is added.
            i++
        }
        // Reached only when every position up to total was visited, which needs all six ad
        // positions to lie below total, that is at least 21 articles; shorter lists leave through
        // the early return.
        return articles
    }

    /**
     * Needs at least four articles and removes the first four from the list it is given, so the
     * caller's list is shorter afterwards. Example: 10 articles give a slider row holding 4 and
     * then 6 big-image rows, 7 rows in all, with no ads.
     */
    private fun processListingWithNormalSliderWithoutAds(articleList: MutableList<Article>): MutableList<ArticleAdsListing> {
        val articles = mutableListOf<ArticleAdsListing>()

        // The first four articles go into the slider
        val listSlide = mutableListOf<Article>()
        // removeAt(0) four times takes the original indices 0 to 3 in order; with fewer than four
        // articles it throws IndexOutOfBoundsException.
        for(i in 0..3){
            listSlide.add(articleList.removeAt(0))
        }
        // The slider row carries its articles in the second argument and leaves the single-article
        // argument null.
        articles.add(ArticleAdsListing(ARTICLE_SLIDER_VIEW_TYPE, listSlide, null, null, null, null))

        // Measured after the removal, so only the articles left after the slider are walked.
        val remaining = articleList.size
        var i = 0
        while (i < remaining) {
            articles.add(
                ArticleAdsListing(
                    ARTICLE_BIG_IMG_VIEW_TYPE,
                    null,
                    articleList[i++],
                    null,
                    null,
                    null
                )
            )
        }
        return articles
    }

    /**
     * One big-image row per article in the given order, with no ads and no slider; an empty list
     * gives an empty result, and the input list is not changed.
     */
    private fun processBigImageListingWithoutAds(articleList: List<Article>): MutableList<ArticleAdsListing> {
        val articles = mutableListOf<ArticleAdsListing>()

        val remaining = articleList.size
        var i = 0
        while (i < remaining) {
            articles.add(
                ArticleAdsListing(
                    ARTICLE_BIG_IMG_VIEW_TYPE,
                    null,
                    articleList[i++],
                    null,
                    null,
                    null
                )
            )
        }
        return articles
    }

    /**
     * Same walk as processListing, but article rows use ARTICLE_SMALL_IMG_VIEW_TYPE and the sixth
     * ad sits at 27, so every pair of ads has four articles between them. With 30 articles the ads
     * land at 2, 7, 12, 17, 22 and 27, and the loop ends at 36 with all articles used. Both fetch
     * methods use it for kolumnis sections.
     */
    private fun processListingSmallImage(HMS: Boolean, GMS: Boolean, articleList: List<Article>): MutableList<ArticleAdsListing> {
        val articles = mutableListOf<ArticleAdsListing>()
        val limit = 6
        val articleLimit = articleList.size
        val total = articleLimit + limit
        var i = 0
        var k = 0
        while (i < total) {
            when (i) {
                2 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR1(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                7 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR2(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
                }
                12 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR3(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                17 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR4(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                22 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR5(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
                }
                27 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR6(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                else -> {
                    // Same early stop as processListing: the first article position after the last
                    // article ends the list, and later ad slots are dropped.
                    if (articleList.size > k) {
                        articles.add(
                            ArticleAdsListing(
                                ARTICLE_SMALL_IMG_VIEW_TYPE,
                                null,
                                articleList[k++],
                                null,
                                null,
                                null
                            )
                        )
                    } else {
                        return articles
                    }
                }
            }
            i++
        }
        // Reached only when all six ad positions lie below total, that is with at least 22
        // articles, since the last slot here is 27.
        return articles
    }


    /**
     * Slider first, then ads at positions 0, 5, 10, 15, 20 and 25 counted from after the slider,
     * so an ad sits right under it. Example with 14 articles: 4 go to the slider and 10 remain,
     * total is 16; 0 is an ad, 1 to 4 take articles 0 to 3, 5 is an ad, 6 to 9 take 4 to 7, 10 is
     * an ad, 11 and 12 take 8 and 9, and at 13 it returns 14 rows including the slider.
     */
    private fun processListingWithNormalSlider(HMS: Boolean, GMS: Boolean, articleList: MutableList<Article>): MutableList<ArticleAdsListing> {
        val articles = mutableListOf<ArticleAdsListing>()

        // The first four articles go into the slider
        val listSlide = mutableListOf<Article>()
        // Same precondition and side effect as the slider without ads: at least four articles, and
        // the first four leave the caller's list.
        for(i in 0..3){
            listSlide.add(articleList.removeAt(0))
        }
        articles.add(ArticleAdsListing(ARTICLE_SLIDER_VIEW_TYPE, listSlide, null, null, null, null))

        val limit = 6
        // Taken after the removal, so the loop covers the remaining articles plus the six ad
        // slots.
        val articleLimit = articleList.size
        val total = articleLimit + limit
        var i = 0
        var k = 0
        while (i < total) {
            when (i) {
                // Slot 0 comes before any article, so exactly four input articles give the slider
                // plus one ad row, and the call returns at position 1.
                0 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR1(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                5 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR2(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
                }
                10 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR3(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                15 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR4(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                20 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR5(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
                }
                25 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR6(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                else -> {
                    // The first article position after the last article ends the list, and ad
                    // slots further down are not added.
                    if (articleList.size > k) {
                        articles.add(
                            ArticleAdsListing(
                                ARTICLE_BIG_IMG_VIEW_TYPE,
                                null,
                                articleList[k++],
                                null,
                                null,
                                null
                            )
                        )
                    } else {
                        return articles
                    }
                }
            }
            i++
        }
        // Reached only with at least 20 articles left after the slider, when all six ad positions
        // fall below total.
        return articles
    }

    /**
     * Like processListingWithNormalSlider, with an optional web banner row placed before the
     * slider. Its only caller, the sukan branch, checks for at least four articles first, since
     * the slider loop removes four from the caller's list.
     */
    private fun processListingWithNormalSliderAndBanner(HMS: Boolean, GMS: Boolean, articleList: MutableList<Article>): MutableList<ArticleAdsListing> {
        val articles = mutableListOf<ArticleAdsListing>()

        // The URL goes in the last argument; with no stored preference the list starts with the
        // slider row.
        getFootballResultUrl()?.let {
            articles.add(ArticleAdsListing(WEBVIEW_BANNER_VIEW_TYPE, null, null, null, null, it))
        }

        // The first four articles go into the slider
        val listSlide = mutableListOf<Article>()
        // Removes the first four articles from the caller's list, the same as in the other slider
        // builders.
        for(i in 0..3){
            listSlide.add(articleList.removeAt(0))
        }
        articles.add(ArticleAdsListing(ARTICLE_SLIDER_VIEW_TYPE, listSlide, null, null, null, null))

        val limit = 6
        val articleLimit = articleList.size
        val total = articleLimit + limit
        var i = 0
        var k = 0
        while (i < total) {
            when (i) {
                // Positions are counted from after the slider, whether or not the web banner row
                // was added, so an ad still sits right under the slider.
                0 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR1(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                5 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR2(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
                }
                10 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR3(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                15 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR4(),
                                getAdmobR1(),
                                null
                            )
                        )
                    }
                }
                20 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR5(),
                                getAdmobR2(),
                                null
                            )
                        )
                    }
                }
                25 -> {
                    if(HMS && !GMS || GMS && HMS) {
                        articles.add(
                            ArticleAdsListing(
                                HUAWEI_BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                null
                            )
                        )
                    }else {
                        articles.add(
                            ArticleAdsListing(
                                BANNER_ADS_VIEW_TYPE,
                                null,
                                null,
                                getDFPR6(),
                                getAdmobR3(),
                                null
                            )
                        )
                    }
                }
                else -> {
                    if (articleList.size > k) {
                        articles.add(
                            ArticleAdsListing(
                                ARTICLE_BIG_IMG_VIEW_TYPE,
                                null,
                                articleList[k++],
                                null,
                                null,
                                null
                            )
                        )
                    } else {
                        return articles
                    }
                }
            }
            i++
        }
        return articles
    }

    /**
     * Homepage layout: an optional main banner row, then an ARTICLE_SPECIAL_SLIDER_VIEW_TYPE row
     * that is always added, then ads, articles and at most one local news row. It takes a
     * read-only list and removes nothing from it. A null list gives only the one or two header
     * rows.
     */
    private fun processListingWithSpecialSliderAndLocalNewsHorizontalAndBanner(HMS: Boolean, GMS: Boolean, articleList: List<Article>?): MutableList<ArticleAdsListing> {
        val articles = mutableListOf<ArticleAdsListing>()

        getMainBannerUrl()?.let {
            articles.add(ArticleAdsListing(WEBVIEW_BANNER_VIEW_TYPE, null, null, null, null, it))
        }

        // This row carries no data at all; every one of its five other arguments is null.
        articles.add(ArticleAdsListing(ARTICLE_SPECIAL_SLIDER_VIEW_TYPE, null, null, null, null, null))

        if (articleList != null) {

            // One extra slot is reserved for the local news row
            val limit = 6
            // With 30 articles total is 37: six ads, the local news row and 30 articles fill
            // exactly 37 positions, so the last article still fits when local news takes position
            // 7.
            val articleLimit = articleList.size + 1
            val total = articleLimit + limit
            var i = 0
            var k = 0
            while (i < total) {
                when (i) {
                    // Position 0 puts the first ad right under the special slider row.
                    0 -> {
                        if(HMS && !GMS || GMS && HMS) {
                            articles.add(
                                ArticleAdsListing(
                                    HUAWEI_BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                    BannerAds("HUAWEI_AD_SLOT_ID_1"),
                                    null
                                )
                            )
                        }else {
                            articles.add(
                                ArticleAdsListing(
                                    GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    getDFPR1(),
                                    getAdmobR1(),
                                    null
                                )
                            )
                        }
                    }
                    5 -> {
                        if(HMS && !GMS || GMS && HMS) {
                            articles.add(
                                ArticleAdsListing(
                                    HUAWEI_BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                    BannerAds("HUAWEI_AD_SLOT_ID_2"),
                                    null
                                )
                            )
                        }else {
                            articles.add(
                                ArticleAdsListing(
                                    BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    getDFPR2(),
                                    getAdmobR2(),
                                    null
                                )
                            )
                        }
                    }
                    10 -> {
                        if(HMS && !GMS || GMS && HMS) {
                            articles.add(
                                ArticleAdsListing(
                                    HUAWEI_BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                    BannerAds("HUAWEI_AD_SLOT_ID_3"),
                                    null
                                )
                            )
                        }else {
                            articles.add(
                                ArticleAdsListing(
                                    BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    getDFPR3(),
                                    getAdmobR3(),
                                    null
                                )
                            )
                        }
                    }
                    15 -> {
                        if(HMS && !GMS || GMS && HMS) {
                            articles.add(
                                ArticleAdsListing(
                                    HUAWEI_BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                    BannerAds("HUAWEI_AD_SLOT_ID_4"),
                                    null
                                )
                            )
                        }else {
                            articles.add(
                                ArticleAdsListing(
                                    BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    getDFPR4(),
                                    getAdmobR1(),
                                    null
                                )
                            )
                        }
                    }
                    20 -> {
                        if(HMS && !GMS || GMS && HMS) {
                            articles.add(
                                ArticleAdsListing(
                                    HUAWEI_BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                    BannerAds("HUAWEI_AD_SLOT_ID_5"),
                                    null
                                )
                            )
                        }else {
                            articles.add(
                                ArticleAdsListing(
                                    BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    getDFPR5(),
                                    getAdmobR2(),
                                    null
                                )
                            )
                        }
                    }
                    25 -> {
                        if(HMS && !GMS || GMS && HMS) {
                            articles.add(
                                ArticleAdsListing(
                                    HUAWEI_BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                    BannerAds("HUAWEI_AD_SLOT_ID_6"),
                                    null
                                )
                            )
                        }else {
                            articles.add(
                                ArticleAdsListing(
                                    BANNER_ADS_VIEW_TYPE,
                                    null,
                                    null,
                                    getDFPR6(),
                                    getAdmobR3(),
                                    null
                                )
                            )
                        }
                    }
                    // when matches by value, so listing 7 after 25 changes nothing; position 7
                    // falls between the second and third ads. A local news row takes it and uses
                    // no article when processLocalNews returns a non-empty list, otherwise the
                    // next article goes there. With only 3 articles the build returns at position
                    // 4 and never reaches 7, so no local news row is added.
                    7 -> {
                        if (LocalNewsHelper.processLocalNews(prefs).size > 0) {
                            articles.add(ArticleAdsListing(LOCAL_NEWS_HORIZONTAL, null, null, null, null, null))
                        } else {
                            if (articleList.size > k) {
                                articles.add(
                                    ArticleAdsListing(
                                        ARTICLE_BIG_IMG_VIEW_TYPE,
                                        null,
                                        articleList[k++],
                                        null,
                                        null,
                                        null
                                    )
                                )
                            } else {
                                // Returns early when the articles ran out before position 7, the
                                // same stop as at any other article position.
                                return articles
                            }
                        }
                    }
                    else -> {
                        // Example with 10 articles and local news present: total is 17; rows go
                        // ad, 4 articles, ad, 1 article, local news, 2 articles, ad, 3 articles,
                        // and at 14 the list ends with all 10 articles used.
                        if (articleList.size > k) {
                            articles.add(
                                ArticleAdsListing(
                                    ARTICLE_BIG_IMG_VIEW_TYPE,
                                    null,
                                    articleList[k++],
                                    null,
                                    null,
                                    null
                                )
                            )
                        } else {
                            return articles
                        }
                    }
                }
                i++
            }
        }
        // Also the result for a null list, which then holds only the header rows.
        return articles
    }

    /**
     * Runs on viewModelScope, whose default dispatcher is Dispatchers.Main.immediate, so the
     * direct .value assignments happen on the main thread. A null API response publishes null, an
     * empty one an empty list, and anything else one layout chosen below.
     */
    fun getArticleListing(HMS: Boolean, GMS: Boolean, menuID: Int, categoryIdHistory: Int, categoryTitle: String?, sectionType: String?, scopeOfSite: String?, categoryId: String?, pageSize: Int, pageNumber: Int, timestamp: String) = viewModelScope.launch {
        // The let block always ends in an assignment and yields Unit, so the elvis branch runs
        // only when the API itself returned null.
        articleAPI.getArticleList(scopeOfSite, categoryId, pageSize, pageNumber, timestamp)?.let {
            if (it.size > 0) {
                // Both raw LiveData receive the page before any layout is built, so they hold the
                // full list as returned.
                articleListLiveData.value = it
                first20ArticleLiveData.value = it

                // Checked first and ignoring case, so a homepage section gets the homepage layout
                // whatever its title or page size; a null sectionType fails this test.
                if(sectionType?.equals("homepage", true) == true){
                    articleAdsListing.value = processListingWithSpecialSliderAndLocalNewsHorizontalAndBanner(HMS, GMS, it)
                }else if (categoryTitle.equals("sukan", true) && it.size >= 4){
                    // This branch runs whatever the page size, once the response holds the four
                    // articles the slider takes.
                    articleAdsListing.value = processListingWithNormalSliderAndBanner(HMS, GMS, it as MutableList<Article>)
                }else{

                    // A page counts as full when it holds at least pageSize articles. Example with
                    // pageSize 20: 20 articles use the rules below, which may add a slider, while
                    // 12 articles use the partial-page rules, which never do.
                    if(it.size >= pageSize){
                        // kolumnis gets the small-image layout on full and partial pages alike.
                        if(sectionType?.equals("kolumnis", true) == true){
                            articleAdsListing.value = processListingSmallImage(HMS, GMS, it)
                        }else if((sectionType == "khas_sub") && categoryTitle?.equals("isu", true) == true){
                            articleAdsListing.value = processListingWithNormalSliderWithoutAds(it as MutableList<Article>)
                        }else if(sectionType?.equals("popular", true) == true){
                            // Popular sections get the plain ad layout, with no slider even on a
                            // full page.
                            articleAdsListing.value = processListing(HMS, GMS, it)
                        } else{
                            // Default for a full page: slider plus ads, with the same four-article
                            // precondition as the other slider layouts.
                            articleAdsListing.value = processListingWithNormalSlider(HMS, GMS, it as MutableList<Article>)
                        }
                    }else{
                        if(sectionType?.equals("kolumnis", true) == true){
                            articleAdsListing.value = processListingSmallImage(HMS, GMS, it)
                        }else if(sectionType == "khas_sub"){
                            if(categoryTitle?.equals("isu", true) == true){
                                // A partial khas_sub page titled isu gets big images with no
                                // slider and no ads, so fewer than four articles are fine here.
                                articleAdsListing.value = processBigImageListingWithoutAds(it)
                            }else{
                                // Any other partial khas_sub page gets the plain ad layout.
                                articleAdsListing.value = processListing(HMS, GMS, it)
                            }
                        }else{
                            // Every other partial page gets the plain ad layout, with no slider.
                            articleAdsListing.value = processListing(HMS, GMS, it)
                        }
                    }
                }
            }else{
                // An empty response publishes an empty list, while a null response publishes null
                // in the branch below, so an observer can tell the two apart.
                articleAdsListing.value = ArrayList()
            }
        }?: apply {
            // Runs only for a null API response, as the let block never yields null.
            articleAdsListing.value = null
        }
    }

    /**
     * Read-only view of the latest raw page from either fetch method.
     */
    val articleListLiveDataObservable: LiveData<List<Article>>
        get() = articleListLiveData

    /**
     * Read-only view of the first-page rows built by getArticleListing.
     */
    val articleObservable: LiveData<List<ArticleAdsListing>>
        get() = articleAdsListing

    /**
     * Read-only view of the rows for later pages built by getMoreArticleListing.
     */
    val moreArticleObservable: LiveData<List<ArticleAdsListing>>
        get() = articleAdsMoreListing

    /**
     * Used for later pages. It never uses the homepage, sukan or slider layouts, so nothing is
     * removed from the list and no minimum size applies. The ad positions start again on each
     * call, so every page adds up to six ads, the first at its third row. pageSize goes only to
     * the API here and plays no part in choosing the layout.
     */
    fun getMoreArticleListing(HMS: Boolean, GMS: Boolean, catTitle: String?,sectionType: String?, scopeOfSite: String?, categoryId: String?, pageSize: Int, pageNumber: Int, timestamp: String) = viewModelScope.launch {
        articleAPI.getMoreArticleList(scopeOfSite, categoryId, pageSize, pageNumber, timestamp)?.let {
            if (it.size > 0){
                // Replaces the first page's raw list in articleListLiveData;
                // first20ArticleLiveData is left as it was.
                articleListLiveData.value = it

                // kolumnis pages get small images, the same as on the first page.
                if(sectionType?.equals("kolumnis", true) == true){
                    articleAdsMoreListing.value = processListingSmallImage(HMS, GMS, it)
                }else if(sectionType == "khas_sub"){
                    if(catTitle?.equals("isu", true) == true){
                        articleAdsMoreListing.value = processBigImageListingWithoutAds(it)
                    }else{
                        articleAdsMoreListing.value = processListing(HMS, GMS, it)
                    }
                }else{
                    articleAdsMoreListing.value = processListing(HMS, GMS, it)
                }

            }else{
                // An empty response gives an empty list here, while a null response gives null
                // below.
                articleAdsMoreListing.value = ArrayList()
            }
        }?: apply {
            // Runs only for a null response, for the same reason as in getArticleListing.
            articleAdsMoreListing.value = null
        }
    }

    /**
     * Fills specialSliderObservable. An empty response and a null response both publish an empty
     * list, so this method never sets null on it.
     */
    fun getSpecialSlider(scopeOfSite: String?, timestamp: String) = viewModelScope.launch {
        articleAPI.getSpecialSlider(scopeOfSite, timestamp)?.let {
            if (it.size > 0){
                specialSliderLiveData.value = it
            }else{
                specialSliderLiveData.value = ArrayList()
            }
        }?: apply {
            specialSliderLiveData.value = ArrayList()
        }
    }

    /**
     * Hands the whole list to the MobileArticleDB wrapper in one call inside the ViewModel's
     * scope.
     */
    fun insertArticleList(list: List<MobileArticle>) = viewModelScope.launch {
        mobileArticleDB.insertAllMobileArticle(list)
    }

    /**
     * Deletes the stored mobile articles for the given menuID through the same wrapper.
     */
    fun deleteArticleList(menuID: String) = viewModelScope.launch {
        mobileArticleDB.deleteAllMobileArticle(menuID)
    }

    /**
     * Insert and update run one after the other in the same coroutine, so the update runs only
     * once the insert result is known. The update is keyed by countClick.category.menu_id, not by
     * the whole CountClick.
     */
    fun insertCount(countClick: CountClick) =  viewModelScope.launch {
        // A negative row id means the insert was ignored, so the existing count is updated instead
        if(countClickedDB.insertCount(countClick) < 0L){
            countClickedDB.updateCount(countClick.category.menu_id)
        }
    }

    companion object {
        /**
         * Holds the simple class name, ListingViewModel.
         */
        private val TAG = ListingViewModel::class.java.simpleName
    }
}
