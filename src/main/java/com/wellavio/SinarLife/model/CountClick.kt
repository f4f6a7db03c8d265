/*
 * Room entity for count_click_tbl that pairs an embedded Category with a counter. The Category's
 * columns become columns of this table, and the unique index on menu_id allows at most one row per
 * category. The row key is generated by Room.
 */
package com.wellavio.SinarLife.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "count_click_tbl", indices = [Index(value = ["menu_id"], unique = true)])
data class CountClick(
    @PrimaryKey(autoGenerate = true)
    val countClickedPrimaryKey: Long,
    @Embedded
    val category: Category,
    val counter: Int) {




    /**
     * The generated key is part of equality, so a row with the same category and counter still
     * differs before and after it is stored.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is CountClick) return false
        if(countClickedPrimaryKey != other.countClickedPrimaryKey) return false
        if(category != other.category) return false
        if(counter != other.counter) return false
        return  true
    }

    override fun hashCode(): Int {
        var result = countClickedPrimaryKey.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + counter
        return result
    }

    override fun toString(): String {
        return "CountClick(countClickedPrimaryKey=$countClickedPrimaryKey, category=$category, " +
                "counter=$counter)"
    }
}
