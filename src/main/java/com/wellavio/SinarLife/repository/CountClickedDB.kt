package com.wellavio.SinarLife.repository

import androidx.lifecycle.LiveData

import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.room.CountClickDAO

/**
 * Every call delegates straight to CountClickDAO. According to its documented return, an
 * updateCount result of 0 means no stored row changed for that menu id.
 */
class CountClickedDB(private val countClickDAO: CountClickDAO) {

    /**
     * Update the data in database
     *
     * @param menuId menu id of the clicked category
     * @return number of rows affected
     */
    suspend fun updateCount(menuId: String): Int = countClickDAO.updateCountClick(menuId)


    /**
     * Get all resource from database
     *
     * @return LiveData of type List<CountClick> to listen to database changes
     */
    fun getAllCountClick(): LiveData<List<CountClick>> = countClickDAO.selectAllCountClick()


    /**
     * Insert a single resource into database
     *
     * @param countClick item click
     * @return row inserted index
     */
    suspend fun insertCount(countClick: CountClick): Long = countClickDAO.insertCountClick(countClick)

}
