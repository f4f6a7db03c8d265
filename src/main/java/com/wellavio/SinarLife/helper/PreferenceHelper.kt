/*
 * Key-value storage over one private SharedPreferences file. Primitives are stored directly, while
 * model objects and lists are written as Gson JSON strings and parsed back with TypeToken types.
 * Every write goes through apply(), so later reads see it at once and it reaches disk in the
 * background. Missing keys read back as null, 0, 0L or false.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import android.content.SharedPreferences
import android.location.Address
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.LocalNews
import com.wellavio.SinarLife.model.PrayerTime
import com.wellavio.SinarLife.model.SinarPlusCategory
import com.wellavio.SinarLife.model.Zone

class PreferenceHelper(context: Context) {

    companion object

    private val prefs: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    /**
     * Returns true only for the exact string "on". A missing, empty or any other value gives
     * false.
     */
    fun isInnityShow(key: String): Boolean {
        val pref = prefs.getString(key, null)
        return !(pref == null || pref.length == 0 || pref != "on")
    }

    fun setString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun setBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun setInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun setLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getString(key: String): String? {
        return prefs.getString(key, null)
    }

    /**
     * Unset ints read as 0, which CustomTextView treats as no chosen text-size level.
     */
    fun getInt(key: String): Int {
        return prefs.getInt(key, 0)
    }

    fun getLong(key: String): Long {
        return prefs.getLong(key, 0)
    }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    /**
     * Only SecurityException is caught here; other failures from Gson or the editor reach the
     * caller.
     */
    fun setZone(key: String, value: Zone) {
        try {
            prefs.edit().putString(key, Gson().toJson(value)).apply()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * A missing key passes null to Gson, which returns null, so callers such as LocalNewsHelper
     * must check for null.
     */
    fun getZone(key: String): Zone? {
        try {
            val token = object : TypeToken<Zone>() {}.type
            return Gson().fromJson(prefs.getString(key, null), token)
        } catch (e: SecurityException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Replaces the whole stored list for the key with its JSON form; an empty list is stored as
     * [].
     */
    fun setCategory(key: String, value: List<Category>) {
        try {
            prefs.edit().putString(key, Gson().toJson(value)).apply()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    fun getCategory(key: String): List<Category>? {
        try {
            val token = object : TypeToken<List<Category>>() {}.type
            return Gson().fromJson(prefs.getString(key, null), token)
        } catch (e: SecurityException) {
            e.printStackTrace()
            return null
        }
    }


    fun setPrayerTimes(key: String, value: List<PrayerTime>) {
        prefs.edit().putString(key, Gson().toJson(value)).apply()
    }

    /**
     * Gson builds an ArrayList for the List type, which lets the result be returned as a
     * MutableList.
     */
    fun getPrayerTimes(key: String): MutableList<PrayerTime>? {
        val token = object : TypeToken<List<PrayerTime>>() {}.type
        return Gson().fromJson(prefs.getString(key, null), token)
    }

    fun setLocalNewsList(key: String, value: List<LocalNews>) {
        try {
            prefs.edit().putString(key, Gson().toJson(value)).apply()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    fun getLocalNewsList(key: String): List<LocalNews>? {
        try {
            val token = object : TypeToken<List<LocalNews>>() {}.type
            return Gson().fromJson(prefs.getString(key, null), token)
        } catch (e: SecurityException) {
            e.printStackTrace()
            return null
        }
    }

    fun setSinarPlusCategory(key: String, value: List<SinarPlusCategory>) {
        prefs.edit().putString(key, Gson().toJson(value)).apply()
    }

    fun getSinarPlusCategory(key: String): MutableList<SinarPlusCategory>? {
        val token = object : TypeToken<List<SinarPlusCategory>>() {}.type
        return Gson().fromJson(prefs.getString(key, null), token)
    }

    /**
     * Writes both keys in one edit. The coordinates are joined as latitude,longitude, so 1.5 and
     * 103.25 become "1.5,103.25". A null featureName removes that key, as putString with null
     * does.
     */
    fun setAddress(address: Address) {
        prefs.edit()
                .putString("PREF_ADDRESS_PUSH", address.featureName)
                .putString("PREF_LAT_LONG_PUSH", "${address.latitude},${address.longitude}")
                .apply()

    }

    /**
     * After removal, every getter here returns its default for this key.
     */
    fun resetPreference(key: String) {
        prefs.edit().remove(key).apply()
    }

}
