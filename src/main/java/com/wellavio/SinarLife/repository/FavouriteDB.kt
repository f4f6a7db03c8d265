package com.wellavio.SinarLife.repository

import androidx.lifecycle.LiveData

import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.room.FavouriteDAO

/**
 * Favourites are looked up by id in two ways. getSingleFavourite is a one-shot read that may
 * return null. getFavourite returns LiveData that re-emits whenever the stored row changes.
 */
class FavouriteDB(private val favouriteDAO: FavouriteDAO) {


    /**
     * Get a list of favourite article from database
     *
     * @return LiveData of type List<Favourite> to listen to database changes
     */
    fun getFavouriteList(): LiveData<List<Favourite>> = favouriteDAO.getFavouriteList()


    /**
     * Get an article that is favorite from database
     *
     * @param id       article id
     * @return article details based on id
     */
    suspend fun getSingleFavourite(id: Long): Article? = favouriteDAO.getSingleFavourite(id)


    /**
     * Get an article that is favorite from database
     *
     * @param id       article id
     * @return LiveData to listen to changes in database
     */
    fun getFavourite(id: Long): LiveData<Article> = favouriteDAO.getFavourite(id)


    /**
     * Insert a single resource into database
     *
     * @param favourite favourite item
     */
    suspend fun insert(favourite: Favourite) {
        // Whatever the DAO returns from insert is discarded here.
        favouriteDAO.insert(favourite)
    }


    /**
     * Delete an article that is favorite
     *
     * @param id article id
     * @return number of rows affected
     */
    suspend fun delete(id: Long): Int = favouriteDAO.delete(id)

}
