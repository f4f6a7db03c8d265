/*
 * Gson wrapper holding the category list under the resource key.
 */
package com.wellavio.SinarLife.model

import com.google.gson.annotations.SerializedName

data class CategoryResource(@SerializedName("resource") val resource: List<Category>)
