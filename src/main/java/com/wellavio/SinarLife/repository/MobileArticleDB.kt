/*
 * Passes each call straight to a MobileArticleDAO: suspend methods bulk-insert articles or delete
 * by category, and the reads return the DAO's LiveData unchanged for a primary key and for the
 * articles next to or before a given id.
 */
package com.wellavio.SinarLife.repository

import androidx.lifecycle.LiveData
import com.wellavio.SinarLife.model.MobileArticle
import com.wellavio.SinarLife.room.MobileArticleDAO

class MobileArticleDB(private val mobileArticleDAO: MobileArticleDAO){

    /**
     * Suspend, so callers must invoke it from a coroutine rather than a plain function.
     */
    suspend fun insertAllMobileArticle(mobileArticles: List<MobileArticle>){
        mobileArticleDAO.insertAll(mobileArticles);
    }

    suspend fun deleteAllMobileArticle(category: String){
        mobileArticleDAO.deleteAll(category)
    }

    fun getMobileArticlePrimaryKey(id: Long): LiveData<Long>{
        return mobileArticleDAO.getMobileArticlePrimaryKey(id)
    }

    fun getNextMobileArticle(mobileArticleId: Long): LiveData<MobileArticle>{
        return mobileArticleDAO.getNextMobileArticle(mobileArticleId)
    }

    fun getPrevMobileArticle(mobileArticleId: Long): LiveData<MobileArticle>{
        return mobileArticleDAO.getPrevMobileArticle(mobileArticleId)
    }

}
