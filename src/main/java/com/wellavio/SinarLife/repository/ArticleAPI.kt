package com.wellavio.SinarLife.repository

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.networking.RestService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticleAPI {

    /**
     * Get a single article
     *
     * @param url article endpoint
     * @param id article id
     * @return a single article details
     */
    fun getArticle(url: String?, id: Long): MutableLiveData<Article> =
        MutableLiveData<Article>().also { liveData ->
            val api = RestService.create()
            // The endpoint replies with a list, and only its first article is published.
            api.getArticle(url, id).enqueue(object : Callback<List<Article>> {

                override fun onFailure(call: Call<List<Article>>, t: Throwable) {
                    Log.e(TAG, t.toString())
                    // A transport failure posts null, the same as an unsuccessful HTTP status.
                    liveData.value = null
                }

                override fun onResponse(
                    call: Call<List<Article>>,
                    response: Response<List<Article>>
                ) {
                    // The request URL is logged at error level on every response.
                    Log.e(TAG, response.raw().request().url().toString())

                    if (response.isSuccessful) {

                        // Set the value of the list to our live data
                        val listArticle = response.body() as MutableList<Article>
                        // A successful but empty list leaves the LiveData unset, so observers get
                        // no emission at all.
                        if (listArticle.size > 0)
                            liveData.value = listArticle[0]

                    } else
                        liveData.value = null

                }

            })
        }


    /**
     * Get a list of article resource
     *
     * @param url listing endpoint
     * @param categoryId category id
     * @param pageSize number of articles per page
     * @param pageNumber page number
     * @return list of articles
     */
    suspend fun getArticleList(
        url: String?,
        categoryId: String?,
        pageSize: Int,
        pageNumber: Int,
        timestamp: String?
    ): List<Article>? {
        // Null means an exception or an unsuccessful status. An empty list means a successful
        // reply with no articles.
        return try {
            val api = RestService.create()
            val response =
                api.getArticleListing(url, categoryId, pageSize, pageNumber, timestamp)

            Log.e(TAG, response.raw().request().url().toString())

            if (response.isSuccessful) {
                // A null body fails this cast, and the catch below turns that into null.
                val listArticle = response.body() as MutableList<Article>
                if (listArticle.size > 0)
                    listArticle
                else
                    ArrayList()
            } else
                null

        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            null
        }

    }


    /**
     * Load more articles when scrolling
     *
     * @param url listing endpoint
     * @param categoryId category id
     * @param pageSize number of articles per page
     * @param pageNumber page number
     * @return list of articles
     */
    suspend fun getMoreArticleList(
        url: String?,
        categoryId: String?,
        pageSize: Int,
        pageNumber: Int,
        timestamp: String?
    ): List<Article>? {
        // This uses the same request and the same result rules as getArticleList.
        return try {
            val api = RestService.create()
            val response =
                api.getArticleListing(url, categoryId, pageSize, pageNumber, timestamp)

            Log.e(TAG, response.raw().request().url().toString())

            if (response.isSuccessful) {
                val listArticle =
                    response.body() as MutableList<Article>
                if (listArticle.size > 0)
                    listArticle
                else
                    ArrayList()
            } else
                null

        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            null
        }

    }


    /**
     * Get a special slider resource
     *
     * @param url slider endpoint
     * @return get the list of special slider resource
     */
    suspend fun getSpecialSlider(url: String?, timestamp: String?): List<Article>? {
        return try {
            val api = RestService.create()
            val response = api.getSpecialSlider(url, timestamp)

            Log.e(TAG, response.raw().request().url().toString())

            if (response.isSuccessful) {
                // A null body makes the following !! throw, which the catch turns into null.
                val specialSliderResource = response.body()

                if (specialSliderResource!!.resource.isNotEmpty())
                    specialSliderResource.resource
                else
                    ArrayList()
            } else
                null

        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            null
        }
    }

    companion object {
        /**
         * This is the log tag for every message in this class.
         */
        val TAG: String = ArticleAPI::class.java.simpleName
    }

}
