package com.wellavio.SinarLife.repository

import androidx.lifecycle.LiveData
import androidx.room.Transaction

import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.room.CategoryDAO

class CategoryDB(private val categoryDAO: CategoryDAO) {

    /**
     * Every row is cleared before the insert, so the table afterwards holds only the given list.
     */
    @Transaction
    suspend fun deleteAndInsertAll(list: List<Category>): List<Long> {
        categoryDAO.deleteAll()
        return categoryDAO.insertAll(list)
    }

    /**
     * Get a list of category resource from database
     *
     * @return LiveData of type List<Category> to listen to database changes
     */
    fun getAllCategoryDB(): LiveData<List<Category>> = categoryDAO.getAllCategory()


}
