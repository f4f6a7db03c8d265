/*
 * Converts AdjustableCategoryViewType values to and from text so Room can store them in a column.
 * The stored text is whatever toString returns, and toType maps it back by comparing it with each
 * constant's toString.
 */
package com.wellavio.SinarLife.room

import androidx.room.TypeConverter

import com.wellavio.SinarLife.enums.AdjustableCategoryViewType

class AdjustableCategoryViewTypeConverter {
    @TypeConverter
    fun toString(type: AdjustableCategoryViewType?): String? {
        return type?.toString()
    }

    @TypeConverter
    fun toType(string: String?): AdjustableCategoryViewType? {
        // Null or any text that matches none of the six listed constants gives null. An enum
        // constant not listed here is written out but reads back as null.
        return when (string) {
            AdjustableCategoryViewType.CATEGORY_SELECTED.toString() -> AdjustableCategoryViewType.CATEGORY_SELECTED
            AdjustableCategoryViewType.CATEGORY_LOCKED.toString() -> AdjustableCategoryViewType.CATEGORY_LOCKED
            AdjustableCategoryViewType.TITLE_HEADER1.toString() -> AdjustableCategoryViewType.TITLE_HEADER1
            AdjustableCategoryViewType.TITLE_HEADER2.toString() -> AdjustableCategoryViewType.TITLE_HEADER2
            AdjustableCategoryViewType.CATEGORY_UNSELECTED.toString() -> AdjustableCategoryViewType.CATEGORY_UNSELECTED
            AdjustableCategoryViewType.CATEGORY_IGNORE.toString() -> AdjustableCategoryViewType.CATEGORY_IGNORE
            else -> null
        }

    }
}
