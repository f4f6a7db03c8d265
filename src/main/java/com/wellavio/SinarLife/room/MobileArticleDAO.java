/*
 * Declares Room operations on mobile_article_tbl: bulk insert, delete by menu, key lookup by
 * article, and stepping to the neighbouring row by primary key.
 */
package com.wellavio.SinarLife.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellavio.SinarLife.model.MobileArticle;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface MobileArticleDAO {

    /**
     * REPLACE deletes any conflicting row and inserts the new one, so reinserting a list
     * overwrites existing entries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertAll(List<MobileArticle> list, Continuation<? super Unit> continuation);

    @Query("DELETE FROM mobile_article_tbl where menu_id = :menu_id")
    Object deleteAll(String menu_id, Continuation<? super Unit> continuation);

    @Query("SELECT mobileArticlePrimaryKey FROM mobile_article_tbl WHERE article_id = :article_id")
    LiveData<Long> getMobileArticlePrimaryKey(long article_id);

    /**
     * Picks the smallest key above the given one; past the last row the LiveData value is null.
     */
    @Query("SELECT * FROM mobile_article_tbl WHERE mobileArticlePrimaryKey > :primary_key ORDER BY mobileArticlePrimaryKey ASC LIMIT 1")
    LiveData<MobileArticle> getNextMobileArticle(long primary_key);

    /**
     * Picks the largest key below the given one; before the first row the value is null.
     */
    @Query("SELECT * FROM mobile_article_tbl WHERE mobileArticlePrimaryKey < :primary_key ORDER BY mobileArticlePrimaryKey DESC LIMIT 1")
    LiveData<MobileArticle> getPrevMobileArticle(long primary_key);
}
