/*
 * Room data access for category_tbl: a suspending bulk insert that replaces rows with clashing
 * keys, a LiveData of every row, and a suspending delete of all rows.
 */
package com.wellavio.SinarLife.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellavio.SinarLife.model.Category;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao()
public interface CategoryDAO {

    /**
     * Returns the new row ids in the same order as the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertAll(List<Category> categoryList, Continuation<? super List<Long>> continuation);

    @Query(value = "SELECT * FROM category_tbl")
    LiveData<List<Category>> getAllCategory();

    @Query(value = "DELETE FROM category_tbl")
    Object deleteAll(Continuation<? super Unit> continuation);
}
