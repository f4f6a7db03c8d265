/*
 * Fetches prayer times, by coordinates or by zone, and the list of prayer zones from the REST
 * service, building a new service client on each call. Every method follows one pattern: a
 * successful response with a body yields that body, or a new empty list if it has no items, while
 * a failed response, a null body or any thrown exception yields null, so callers can tell failure
 * from an empty result.
 */
package com.wellavio.SinarLife.repository

import android.util.Log
import com.wellavio.SinarLife.model.PrayerTime
import com.wellavio.SinarLife.model.Zone
import com.wellavio.SinarLife.networking.RestService
import org.json.JSONObject

class PrayerTimeAPI {
    private val TAG = PrayerTimeAPI::class.java.simpleName

    suspend fun getPrayerTime(lat: Double, lon: Double): List<PrayerTime>?{

        try {
            // Coordinates go out as one JSON string, e.g. {"lat":3.1,"lon":101.6}, rather than as
            // separate parameters.
            val jsonObject = JSONObject()
            jsonObject.put("lat", lat)
            jsonObject.put("lon", lon)

            val service = RestService.create()
            val response = service.getPrayerTimeByLatLong(jsonObject.toString())
            // Logs the requested URL at error level on every call, whatever the outcome.
            Log.e(TAG, response.raw().request().url().toString())

            val body = response.body()
            if (response.isSuccessful && body != null){
                if (body.size > 0)
                    return body

                else
                    return arrayListOf()
            }

        } catch (e: Exception){
            e.printStackTrace()
        }

        return null
    }

    suspend fun getPrayerZone(): List<Zone>?{
        try {
            val service = RestService.create()
            val response = service.getPrayerTimeZone()
            Log.e(TAG, response.raw().request().url().toString())

            val body = response.body()
            if (response.isSuccessful && body != null){
                if (body.size > 0)
                    return body

                else
                    return arrayListOf()
            }

        } catch (e: Exception){
            e.printStackTrace()
        }

        return null
    }

    suspend fun getPrayerTime(zone: String): List<PrayerTime>?{

        try {
            val service = RestService.create()
            val response = service.getPrayerTimeByZone(zone)
            Log.e(TAG, response.raw().request().url().toString())

            val body = response.body()
            if (response.isSuccessful && body != null){
                if (body.size > 0)
                    return body

                else
                    return arrayListOf()
            }

        } catch (e: Exception){
            e.printStackTrace()
        }

        return null
    }

}
