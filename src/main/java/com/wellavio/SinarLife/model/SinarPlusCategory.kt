/*
 * Describes one menu entry and its category, read from JSON by Gson and passed between Android
 * components as a Parcelable. All ten values are nullable strings, the count and the order among
 * them. The three private ones are never read from outside, but they are still parcelled,
 * compared, hashed and printed. writeToParcel and createFromParcel must keep the same ten-field
 * order, because Parcel values carry no names.
 */
package com.wellavio.SinarLife.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

/**
 * createFromParcel passes its ten reads in the order of these parameters, so reordering the
 * parameters silently swaps values after a round trip.
 */
class SinarPlusCategory(
        @SerializedName("menu_id")
        val menu_id: String?,
        @SerializedName("menu_parent")
        val menu_parent: String?,
        @SerializedName("menu_type")
        val menu_type: String?,
        @SerializedName("menu_sub_count")
        val menu_sub_count: String?,
        @SerializedName("menu_order")
        private val menu_order: String?,
        @SerializedName("cat_id")
        val cat_id: String?,
        @SerializedName("cat_parent")
        private val cat_parent: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("api")
        val api: String?,
        @SerializedName("slug")
        private val slug: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Uses != on nullable strings, so two nulls count as equal and a null never equals a non-null
     * value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SinarPlusCategory) return false

        if (menu_id != other.menu_id) return false
        if (menu_parent != other.menu_parent) return false
        if (menu_type != other.menu_type) return false
        if (menu_sub_count != other.menu_sub_count) return false
        if (menu_order != other.menu_order) return false
        if (cat_id != other.cat_id) return false
        if (cat_parent != other.cat_parent) return false
        if (title != other.title) return false
        if (api != other.api) return false
        return if (slug != other.slug) false else true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so a category whose fields are all null hashes to 0.
        var result = menu_id?.hashCode() ?: 0
        result = 31 * result + (menu_parent?.hashCode() ?: 0)
        result = 31 * result + (menu_type?.hashCode() ?: 0)
        result = 31 * result + (menu_sub_count?.hashCode() ?: 0)
        result = 31 * result + (menu_order?.hashCode() ?: 0)
        result = 31 * result + (cat_id?.hashCode() ?: 0)
        result = 31 * result + (cat_parent?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (api?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SinarPlusCategory(menu_id=$menu_id, menu_parent=$menu_parent, menu_type=$menu_type, menu_sub_count=$menu_sub_count, menu_order=$menu_order, cat_id=$cat_id, cat_parent=$cat_parent, title=$title, api=$api, slug=$slug)"
    }

    /**
     * writeString accepts null and readString returns it, so null fields survive the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(menu_id)
        out.writeString(menu_parent)
        out.writeString(menu_type)
        out.writeString(menu_sub_count)
        out.writeString(menu_order)
        out.writeString(cat_id)
        out.writeString(cat_parent)
        out.writeString(title)
        out.writeString(api)
        out.writeString(slug)
    }

    companion object {

        @JvmField
        val CREATOR: Creator<SinarPlusCategory> = object : Creator<SinarPlusCategory> {
            override fun createFromParcel(`in`: Parcel): SinarPlusCategory {
                // Each readString takes the next value in write order, with menu_id first and slug
                // last.
                return SinarPlusCategory(`in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString())
            }

            // Returns an array of nulls for the platform to fill.
            override fun newArray(size: Int): Array<SinarPlusCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
