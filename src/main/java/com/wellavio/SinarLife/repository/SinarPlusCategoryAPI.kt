/*
 * Fetches Sinar Plus categories from the REST service with a new client per call, unwrapping them
 * from the response.
 */
package com.wellavio.SinarLife.repository

import android.util.Log
import com.wellavio.SinarLife.model.SinarPlusCategory
import com.wellavio.SinarLife.networking.RestService

class SinarPlusCategoryAPI {

    private val TAG = SinarPlusCategoryAPI::class.simpleName

    suspend fun getSinarPlusCategory(): List<SinarPlusCategory>?{

        try {
            val service = RestService.create()
            val response = service.getSinarPlusCategory()
            Log.e(TAG, response.raw().request().url().toString())

            val body = response.body()
            if (response.isSuccessful && body != null){
                // The categories sit in the body's resource field. An empty list becomes a new
                // empty list, while an unsuccessful response, a null body or an exception falls
                // through to null.
                val list = body.resource

                if (list.size > 0){
                    return list
                } else {
                    return arrayListOf()
                }
            }

        } catch (e: Exception){
            e.printStackTrace()
        }

        return null
    }

}
