/*
 * Fetches one page of articles for a category through RestService and reduces the outcome to three
 * cases. A successful call returns the non-empty list, or a fresh empty list when the server
 * returned no articles, and a failed call returns null. Both public methods send the same request
 * with the same parameters and apply identical result rules.
 */
package com.wellavio.SinarLife.sinarplus.repo

import android.util.Log
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.networking.RestService
import retrofit2.Response

class SinarPlusListingAPI {

    private val TAG = SinarPlusListingAPI::class.simpleName

    suspend fun getListing(
        endpoint: String?,
        category_id: String?,
        number_of_post: Int,
        page_number: Int,
        timestamp: String?
    ): MutableList<Article>? {
        // Any exception, including a null body reaching the !!, is logged and becomes null.
        // Callers can therefore tell a failed call (null) from an empty page (empty list).
        return try {
            val response: Response<MutableList<Article>> =
                RestService.create().getArticleListing(endpoint, category_id, number_of_post, page_number, timestamp)
            // Logs the full request URL at error level each time a response arrives.
            Log.e(TAG, response.raw().request().url().toString())
            if (response.isSuccessful()) {
                val result: MutableList<Article> = response.body()!!
                if (result.size > 0) result else ArrayList()
            } else null
        } catch (ex: Exception) {
            Log.e(TAG, ex.toString())
            return null
        }
    }

    /**
     * Uses the same request and result rules as getListing. The page to load is chosen only by the
     * page_number the caller passes in.
     */
    suspend fun getMoreListing(
        endpoint: String?,
        category_id: String?,
        number_of_post: Int,
        page_number: Int,
        timestamp: String?
    ): MutableList<Article>? {
        return try {
            val response: Response<MutableList<Article>> =
                RestService.create().getArticleListing(endpoint, category_id, number_of_post, page_number, timestamp)
            Log.e(TAG, response.raw().request().url().toString())
            if (response.isSuccessful) {
                val result: MutableList<Article> = response.body()!!
                if (result.size > 0) result else ArrayList()
            } else null
        } catch (ex: Exception) {
            Log.e(TAG, ex.toString())
            return null
        }
    }
}
