/*
 * Declares the recent-search Room DAO, which has no query methods.
 */
package com.wellavio.SinarLife.room;

import androidx.room.Dao;

@Dao
public interface RecentSearchDAO {
}
