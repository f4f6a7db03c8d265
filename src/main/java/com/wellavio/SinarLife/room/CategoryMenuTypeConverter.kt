/*
 * Room converter that stores CategoryMenuType as its toString text and reads it back. Only the two
 * listed constants round-trip; null or any other text becomes null.
 */
package com.wellavio.SinarLife.room

import androidx.room.TypeConverter

import com.wellavio.SinarLife.enums.CategoryMenuType

class CategoryMenuTypeConverter {

    @TypeConverter
    fun toString(type: CategoryMenuType?): String? {
        return type?.toString()
    }

    @TypeConverter
    fun toType(string: String?): CategoryMenuType? {
        return when (string) {
            CategoryMenuType.MAIN_CATEGORY.toString() -> CategoryMenuType.MAIN_CATEGORY
            CategoryMenuType.SUB_CATEGORY.toString() -> CategoryMenuType.SUB_CATEGORY
            else -> null
        }
    }
}
