/*
 * Fetches the app data list through a newly created RestService client and returns one of three
 * results: the resource list, an empty list, or null.
 */
package com.wellavio.SinarLife.repository

import com.wellavio.SinarLife.model.AppData
import com.wellavio.SinarLife.networking.RestService

class AppDataAPI {

    /**
     * Get a list of AppData resource
     *
     * @return list of AppData resource
     */
    suspend fun getAppDataList(): List<AppData>? {
        return try {
            val api = RestService.create()
            val apiResponse = api.getAppDataResource()

            if (apiResponse.isSuccessful) {
                val appDataResource = apiResponse.body()

                if (appDataResource?.resource != null && appDataResource.resource.isNotEmpty())
                    appDataResource.resource
                else
                    ArrayList()
            } else
                ArrayList()

        } catch (e: Exception) {
            // Null means the call threw. A failed status or an empty resource gives an empty list
            // instead.
            null
        }
    }

}
