/*
 * Gson wrapper holding the Plus category list under resource.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

data class SinarPlusResource(@SerializedName("resource") val resource: List<SinarPlusCategory>)
