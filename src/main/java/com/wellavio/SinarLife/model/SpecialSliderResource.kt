/*
 * Gson wrapper holding the special slider's articles under resource.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

data class SpecialSliderResource(@SerializedName("resource") val resource: List<Article>)
