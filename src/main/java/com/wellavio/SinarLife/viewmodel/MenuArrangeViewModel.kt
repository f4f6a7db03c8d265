/*
 * Gives the menu arrangement screen the per-menu click counts stored in Room, read through
 * CountClickedDB as LiveData.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.repository.CountClickedDB
import com.wellavio.SinarLife.room.AppDatabase

class MenuArrangeViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The !! throws during construction if getDatabase returns null, before any count can be read.
     */
    private val appDatabase = AppDatabase.getDatabase(app.applicationContext)!!
    private val countClickedDB = CountClickedDB(appDatabase.countClickedDAO())

    /**
     * Reads countClickedDB.getAllCountClick() on every access instead of caching it.
     */
    val allCountClick: LiveData<List<CountClick>>
        get() {
            return countClickedDB.getAllCountClick()
        }

}
