/*
 * Gives the UI the Room-backed favourites store. The list and per-id reads come back as LiveData,
 * while insert, delete and the favourite check run as coroutines in viewModelScope and publish
 * their results into MutableLiveData fields.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.repository.FavouriteDB
import com.wellavio.SinarLife.room.AppDatabase

import kotlinx.coroutines.launch

class FavouriteViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The !! throws at construction if getDatabase returns null.
     */
    private val appDatabase = AppDatabase.getDatabase(app.applicationContext)!!
    val favouriteDB = FavouriteDB(appDatabase.favouriteDao())
    val deleteLiveData = MutableLiveData<Int>()
    val favouriteLive = MutableLiveData<Article>()

    val favouriteListObservable: LiveData<List<Favourite>>
        get() {
            return favouriteDB.getFavouriteList()
        }

    fun getFavouriteObservable(id: Long): LiveData<Article> {
        return favouriteDB.getFavourite(id)
    }

    fun insert(favourite: Favourite) = viewModelScope.launch {
        favouriteDB.insert(favourite)
    }

    fun delete(favDeleteId: Long) = viewModelScope.launch {
        // viewModelScope runs on the main dispatcher, so value can be set directly instead of
        // through postValue.
        deleteLiveData.value = favouriteDB.delete(favDeleteId)
    }

    fun getDeleteObservable(): LiveData<Int> {
        return deleteLiveData
    }

    /**
     * Returns the launched Job, and the result arrives through favouriteLive.
     */
    fun checkIsFavourite(tblPostId: Long) = viewModelScope.launch {
        favouriteLive.value = favouriteDB.getSingleFavourite(tblPostId)
    }
}
