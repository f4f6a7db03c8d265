/*
 * Turns fetched article pages into display rows for a listing screen, with banner-ad rows mixed in
 * at fixed positions, and publishes them through two LiveData streams. getListing fills the
 * first-page stream and getMoreListing fills the follow-up-page stream. Both run
 * SinarPlusListingAPI calls in viewModelScope and pass the articles to one of two layout builders.
 * Ad rows read their unit ids from preferences each time a row is built. The first page gets a
 * four-article slider row on top when the page comes back full.
 */
package com.wellavio.SinarLife.sinarplus.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.enums.ArticleListingViewType
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.BannerAds
import com.wellavio.SinarLife.sinarplus.repo.SinarPlusListingAPI

import kotlinx.coroutines.launch

class SinarPlusListingViewModel : ViewModel() {
    private val TAG = SinarPlusListingViewModel::class.simpleName
    /**
     * Added to the article count to set the loop bound, so that six ad slots can fit alongside
     * every article.
     */
    private val TOTAL_ADS_COUNT = 6

    /**
     * Resolved on first use; throws if SinarApp.prefs is still null at that point.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    /**
     * Each getter returns null when its preference key is absent; otherwise it wraps the stored id
     * in a BannerAds.
     */
    private fun get_Admob_R1() = prefs.getString("android_Admob_R1")?.let { BannerAds(it) }
    private fun get_Admob_R2() =prefs.getString("android_Admob_R2")?.let { BannerAds(it) }
    private fun get_Admob_R3() = prefs.getString("android_Admob_R3")?.let { BannerAds(it) }

    private fun get_DFP_R1() = prefs.getString("android_DFP_R1")?.let { BannerAds(it) }
    private fun get_DFP_R2() = prefs.getString("android_DFP_R2")?.let { BannerAds(it) }
    private fun get_DFP_R3() = prefs.getString("android_DFP_R3")?.let { BannerAds(it) }
    private fun get_DFP_R4() = prefs.getString("android_DFP_R4")?.let { BannerAds(it) }
    private fun get_DFP_R5() = prefs.getString("android_DFP_R5")?.let { BannerAds(it) }
    private fun get_DFP_R6() = prefs.getString("android_DFP_R6")?.let { BannerAds(it) }


    /**
     * Rows for the first page. They are set to null when the API returns null, which lets
     * observers tell a failed load from an empty one.
     */
    private val articleAdsListing = MutableLiveData<List<ArticleAdsListing>>()
    /**
     * Rows for later pages. A null API result is published as an empty list here, never as null.
     */
    private val articleAdsMoreListing = MutableLiveData<List<ArticleAdsListing>>()
    private val mAPI = SinarPlusListingAPI()


    /**
     * Builds a plain layout with no slider. Ads go at output positions 1, 5, 9, 13, 18 and 23, and
     * every other position takes the next article in order.
     */
    private fun processListing(list : List<Article>): MutableList<ArticleAdsListing> {
        val listAll = mutableListOf<ArticleAdsListing>()

        var index = 0
        // Example with 3 articles: the bound is 9. Counters 0, 2 and 3 take articles 0 to 2,
        // counter 1 is the R1 ad, and at counter 4 the articles are used up, so the result is [A0,
        // Ad, A1, A2].
        val totalSize = TOTAL_ADS_COUNT + list.size
        for (counter in 0 until totalSize) {
            when (counter) {
                1 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R1(),
                        ads_admob = get_Admob_R1(),
                        ads_innity = null
                    ))
                }
                5 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R2(),
                        ads_admob = get_Admob_R2(),
                        ads_innity = null
                    ))
                }
                9 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R3(),
                        ads_admob = get_Admob_R3(),
                        ads_innity = null
                    ))
                }
                // The fourth to sixth ad slots reuse the first three Admob ids, each paired with
                // its own DFP id.
                13 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R4(),
                        ads_admob = get_Admob_R1(),
                        ads_innity = null
                    ))
                }
                18 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R5(),
                        ads_admob = get_Admob_R2(),
                        ads_innity = null
                    ))
                }
                23 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R6(),
                        ads_admob = get_Admob_R3(),
                        ads_innity = null
                    ))
                }
                else -> {
                    // The loop stops at the first non-ad slot left without an article. Any ad
                    // positions after that point are never added, so short pages carry fewer ads.
                    if (list.size > index) {
                        listAll.add(ArticleAdsListing(
                            viewtype = ArticleListingViewType.ARTICLE_BIG_IMG_VIEW_TYPE,
                            dataList = null,
                            data = list[index],
                            ads_dfp = null,
                            ads_admob = null,
                            ads_innity = null
                        ))
                        index++
                    } else break
                }
            }
        }
        return listAll
    }

    /**
     * Takes the first four articles out of the caller's list to form one slider row. The list must
     * therefore hold at least four items, or removeAt throws. The caller's list is also shortened
     * by this step.
     */
    private fun processListingWithNormalSlider(list : MutableList<Article>): MutableList<ArticleAdsListing> {
        val listAll = mutableListOf<ArticleAdsListing>()
        val sliderListing = mutableListOf<Article>()

        //Slider Data
        for(i in 0..3)
            sliderListing.add(list.removeAt(0))
        listAll.add(ArticleAdsListing(
            viewtype = ArticleListingViewType.ARTICLE_SLIDER_VIEW_TYPE,
            dataList = sliderListing,
            data = null,
            ads_dfp = null,
            ads_admob = null,
            ads_innity = null
        ))


        //Normal Type
        var index = 0
        // The bound is computed after the slider removal, so only the remaining articles count.
        // Example with 10 articles: 6 remain and the bound is 12. This gives ads at counters 0, 3
        // and 6, articles at 1, 2, 4, 5, 7 and 8, and a stop at 9, for the slider plus 9 rows.
        val totalSize = TOTAL_ADS_COUNT + list.size
        for (counter in 0 until totalSize) {
            when (counter) {
                // Ad counters here are 0, 3, 6, 10, 14 and 19. Counting starts under the slider,
                // so the first row beneath it is an ad.
                0 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.GOOGLE_AND_INNITY_BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R1(),
                        ads_admob = get_Admob_R1(),
                        ads_innity = null
                    ))
                }
                3 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R2(),
                        ads_admob = get_Admob_R2(),
                        ads_innity = null
                    ))
                }
                6 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R3(),
                        ads_admob = get_Admob_R3(),
                        ads_innity = null
                    ))
                }
                10 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R4(),
                        ads_admob = get_Admob_R1(),
                        ads_innity = null
                    ))
                }
                14 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R5(),
                        ads_admob = get_Admob_R2(),
                        ads_innity = null
                    ))
                }
                19 -> {
                    listAll.add(ArticleAdsListing(
                        viewtype = ArticleListingViewType.BANNER_ADS_VIEW_TYPE,
                        dataList = null,
                        data = null,
                        ads_dfp = get_DFP_R6(),
                        ads_admob = get_Admob_R3(),
                        ads_innity = null
                    ))
                }
                else -> {
                    if (list.size > index) {
                        listAll.add(ArticleAdsListing(
                            viewtype = ArticleListingViewType.ARTICLE_BIG_IMG_VIEW_TYPE,
                            dataList = null,
                            data = list[index],
                            ads_dfp = null,
                            ads_admob = null,
                            ads_innity = null
                        ))
                        index++
                    } else break
                }
            }
        }
        return listAll
    }

    /**
     * Returns the launched Job. The value is set after the suspend call returns, within
     * viewModelScope's main-thread dispatcher, as LiveData.value requires.
     */
    fun getListing(endpoint: String?,category_id: String?,number_of_post : Int,
                   page_number : Int,timestamp: String) =
        viewModelScope.launch {
            val list : MutableList<Article>? = mAPI.getListing(endpoint,category_id,number_of_post,page_number,timestamp)
            // Null gives null, empty gives an empty list, a page at least number_of_post long gets
            // the slider layout, and a shorter page gets the plain layout.
            if (list != null) {
                if (list.isNotEmpty()) {
                    // A page of at least number_of_post items is taken as full. The slider step
                    // also needs four or more items, so it depends on number_of_post being at
                    // least four.
                    if (list.size >= number_of_post){
                        articleAdsListing.value = processListingWithNormalSlider(list)
                    } else {
                        articleAdsListing.value = processListing(list)
                    }
                } else articleAdsListing.value = ArrayList()
            } else articleAdsListing.value = null
        }

    /**
     * Exposed read-only so that only this class sets the first-page rows.
     */
    fun getArticleObservable(): LiveData<List<ArticleAdsListing>> {
        return articleAdsListing
    }


    fun getMoreArticleObservable(): LiveData<List<ArticleAdsListing>> {
        return articleAdsMoreListing
    }


    /**
     * Later pages never get a slider, because the slider row belongs only above the first page.
     */
    fun getMoreListing(endpoint: String?,category_id: String?,number_of_post : Int,
                       page_number : Int,timestamp: String) =
        viewModelScope.launch {
            val res : MutableList<Article>? = mAPI.getMoreListing(endpoint,category_id,number_of_post,page_number,timestamp)

            // Null and empty results both publish an empty list, so observers cannot tell a failed
            // call from a page with no articles.
            if (res != null) {
                if (res.isNotEmpty()) {
                    articleAdsMoreListing.value = processListing(res)
                } else articleAdsMoreListing.value = ArrayList()
            } else articleAdsMoreListing.value = ArrayList()
        }
}
