/*
 * A key and value pair from the server's app-data list.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

data class AppData(@SerializedName("key") val key: String, @SerializedName("value") val value: String)
