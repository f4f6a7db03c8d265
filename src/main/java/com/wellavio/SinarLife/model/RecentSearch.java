/*
 * Marks this class as the Room entity for the recent_search table.
 */
package com.wellavio.SinarLife.model;

import androidx.room.Entity;

@Entity(tableName = "recent_search")
public final class RecentSearch {
}
