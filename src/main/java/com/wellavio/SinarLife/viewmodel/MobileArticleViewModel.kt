/*
 * Serves article screens. Full articles come from ArticleAPI by URL and id, and neighbouring
 * mobile articles come from Room by primary key. Callers first turn a post id into that key with
 * getMobileArticlePrimaryKey, then pass the key to the previous or next lookup.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.MobileArticle
import com.wellavio.SinarLife.repository.ArticleAPI
import com.wellavio.SinarLife.repository.MobileArticleDB
import com.wellavio.SinarLife.room.AppDatabase

class MobileArticleViewModel(app: Application) : AndroidViewModel(app) {

    private val appDatabase = AppDatabase.getDatabase(app.applicationContext)!!
    private val mobileArticleDB = MobileArticleDB(appDatabase.mobileArticleDao())
    /**
     * lazy delays creating ArticleAPI until the first getArticle call, so database-only use never
     * builds it.
     */
    private val articleAPI: ArticleAPI by lazy { ArticleAPI() }

    /**
     * Hands back the MutableLiveData that ArticleAPI gives for this URL and id.
     */
    fun getArticle(url: String, id: Long): MutableLiveData<Article> {
        return articleAPI.getArticle(url, id)
    }

    fun getMobileArticlePrimaryKey(postId: Long): LiveData<Long> {
        //looks up the primary key of the mobile article for a post id
        return mobileArticleDB.getMobileArticlePrimaryKey(postId)
    }

    //with primary key, read mobile article based on primary key
    fun getPrevMobileArticleObservable(id: Long): LiveData<MobileArticle> {
        return mobileArticleDB.getPrevMobileArticle(id)
    }

    /**
     * Takes the same primary key as the previous-article lookup.
     */
    fun getNextMobileArticleObservable(id: Long): LiveData<MobileArticle> {
        return mobileArticleDB.getNextMobileArticle(id)
    }

}
