/*
 * Room data access for per-menu click counts: a LiveData of every row sorted by counter from
 * highest down, an insert that skips conflicting rows, and a one-step increment by menu_id.
 */
package com.wellavio.SinarLife.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.wellavio.SinarLife.model.CountClick;

import java.util.List;

import kotlin.coroutines.Continuation;

@Dao()
public interface CountClickDAO {

    @Query(value = "SELECT * FROM count_click_tbl ORDER BY counter DESC")
    LiveData<List<CountClick>> selectAllCountClick();

    /**
     * With IGNORE, a conflicting row is not inserted and the returned id is -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Object insertCountClick(CountClick countClick, Continuation<? super Long> continuation);

    /**
     * The increment happens inside SQLite; the returned count of changed rows is 0 when no row has
     * that menu_id.
     */
    @Query(value = "UPDATE count_click_tbl SET counter = counter + 1 WHERE menu_id = :menu_id")
    Object updateCountClick(String menu_id, Continuation<? super Integer> continuation);
}
