/*
 * Fetches the main category resource over RestService, tags each category as main or sub by its
 * menu_parent, and returns that list. A failed status or an empty resource gives an empty list. A
 * missing body or resource, or any exception, gives null.
 */
package com.wellavio.SinarLife.repository

import android.util.Log

import com.wellavio.SinarLife.enums.CategoryMenuType
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.networking.RestService

class CategoryAPI {

    /**
     * Get a list of main category of resource
     *
     * @return a list of main category resource
     */
    suspend fun getCategoryList(): List<Category>? {
        try {
            val api = RestService.create()
            val response = api.getMainCategoryResource()
            Log.e(TAG, response.raw().request().url().toString())

            if (response.isSuccessful) {
                // Set the main category list
                response.body()?.resource?.let {
                    if (it.isNotEmpty()) {
                        // Categories are tagged in place: a menu_parent of "0" gives
                        // MAIN_CATEGORY, and any other value, such as "12" or null, gives
                        // SUB_CATEGORY.
                        it.forEach { category ->

                            // Distinct between main and sub category
                            category.categoryMenuType =
                                if (category.menu_parent == "0") CategoryMenuType.MAIN_CATEGORY
                                else CategoryMenuType.SUB_CATEGORY
                        }
                        return it
                    } else return ArrayList()
                } ?: return null

            } else return ArrayList()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            return null
        }

    }

    companion object {
        private val TAG: String = CategoryAPI::class.java.simpleName
    }
}
