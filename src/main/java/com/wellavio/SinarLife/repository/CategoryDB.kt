package com.wellavio.SinarLife.repository

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.withTransaction

import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.room.CategoryDAO

class CategoryDB(private val categoryDAO: CategoryDAO, private val database: RoomDatabase) {

    /**
     * Every row is cleared before the insert, in one transaction of [database], so the table
     * afterwards holds only the given list and is never seen or left empty in between.
     */
    suspend fun deleteAndInsertAll(list: List<Category>): List<Long> = database.withTransaction {
        categoryDAO.deleteAll()
        categoryDAO.insertAll(list)
    }

    /**
     * Get a list of category resource from database
     *
     * @return LiveData of type List<Category> to listen to database changes
     */
    fun getAllCategoryDB(): LiveData<List<Category>> = categoryDAO.getAllCategory()


}
