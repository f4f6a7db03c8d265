/*
 * Gson wrapper for the app-data response's resource array of pairs.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

data class AppDataResource(@SerializedName("resource") val resource: List<AppData>)
