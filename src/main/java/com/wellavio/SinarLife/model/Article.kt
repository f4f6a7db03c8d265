/*
 * An article record whose fields are mapped from JSON keys by Gson @SerializedName and parcelled
 * by the @Parcelize plugin. The empty companion exists so the extension property below can hang
 * CREATOR on it for Kotlin callers.
 */
package com.wellavio.SinarLife.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.parcelableCreator

@Parcelize
data class Article (
        @SerializedName("ID")val ID:Long = 0L,
        @SerializedName("mobile_url")val mobile_url:String? = "",
        @SerializedName("post_date")val post_date:String? = "",
        @SerializedName("post_title")val post_title:String? = "",
        @SerializedName("post_content")val post_content:String? = "",
        @SerializedName("post_type")val post_type :String? = "",
        @SerializedName("web_url")val web_url :String? = "",
        @SerializedName("guid")val guid :String? = "",
        @SerializedName("thumbnail")val thumbnail:String? = "",
        @SerializedName("post_views_count")val post_views_count:String? = "",
        @SerializedName("is_video")val is_video:String? = null
) : Parcelable {
    /**
     * This empty companion is the receiver that the CREATOR extension property attaches to.
     */
    companion object
}

/** The creator that @Parcelize generates, which Kotlin code can't name as Article.CREATOR itself. */
val Article.Companion.CREATOR: Parcelable.Creator<Article> get() = parcelableCreator()
