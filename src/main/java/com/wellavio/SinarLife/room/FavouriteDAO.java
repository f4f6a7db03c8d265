/*
 * Declares Room access to favourite_tbl. The insert skips a row that clashes on a key, the list
 * comes newest key first as LiveData, and both lookups and the delete match the ID column, the
 * Continuation forms running as suspend calls.
 */
package com.wellavio.SinarLife.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellavio.SinarLife.model.Article;
import com.wellavio.SinarLife.model.Favourite;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface FavouriteDAO {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Object insert(Favourite favourite, Continuation<? super Unit> completion);

    @Query("SELECT * FROM favourite_tbl ORDER BY favouritePrimaryKey DESC")
    LiveData<List<Favourite>> getFavouriteList();

    @Query("SELECT * FROM favourite_tbl WHERE ID = :id")
    LiveData<Article> getFavourite(long id);

    @Query("SELECT * FROM favourite_tbl WHERE ID = :id")
    Object getSingleFavourite(long id, Continuation<? super Article> completion);

    @Query("DELETE FROM favourite_tbl WHERE ID = :id")
    Object delete(long id, Continuation<? super Integer> completion);
}
