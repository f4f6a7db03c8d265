/*
 * Room entity for category_tbl, keyed by menu_id, whose fields are filled from the menu JSON
 * through the Gson names. Two extra enum fields, categoryMenuType and adjustableCategoryViewType,
 * are set later by the code that handles categories. CountClick embeds this class, so these
 * columns also appear in count_click_tbl. In the parcel, the ten strings come in declaration
 * order, then each enum as a 0/1 flag followed by its name when present.
 */
package com.wellavio.SinarLife.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.enums.CategoryMenuType

/**
 * menu_id is the primary key and is not generated, so two categories with the same menu_id collide
 * on insert.
 */
@Entity(tableName = "category_tbl")
data class Category(
    @PrimaryKey(autoGenerate = false)
    @SerializedName(value = "menu_id")
    val menu_id: String = "",
    @SerializedName(value = "menu_parent")
    val menu_parent: String? = null,
    @SerializedName(value = "menu_type")
    val menu_type: String? = null,
    @SerializedName(value = "menu_sub_count")
    val menu_sub_count: String? = null,
    @SerializedName(value = "menu_order")
    val menu_order: String? = null,
    @SerializedName(value = "cat_id")
    val cat_id: String? = null,
    @SerializedName(value = "cat_parent")
    val cat_parent: String? = null,
    @SerializedName(value = "title")
    val title: String? = null,
    @SerializedName(value = "api")
    val api: String? = null,
    @SerializedName(value = "slug")
    val slug: String? = null,
    // handling related variables
    var categoryMenuType: CategoryMenuType? = null,
    var adjustableCategoryViewType: AdjustableCategoryViewType? = null): Parcelable {

    companion object CREATOR : Parcelable.Creator<Category> {
        /**
         * menu_id is non-null, so writeToParcel never writes a null in the first slot and the !!
         * holds. The following nine strings may be null.
         */
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {
                    // A flag of 0 means no name was written, so the name is read only when the
                    // flag is 1, which keeps the next field aligned.
                    if(it == 0) null
                    else CategoryMenuType.valueOf(parcel.readString()!!)
                },
                parcel.readInt().let {
                    if(it == 0) null
                    else AdjustableCategoryViewType.valueOf(parcel.readString()!!)
                })
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }















    /**
     * All twelve properties are compared, including the two enum vars, so a category whose
     * handling types have been set is not equal to the same category freshly parsed from JSON.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Category) return false
        if (menu_id != other.menu_id) return false
        if (menu_parent != other.menu_parent) return false
        if (menu_type != other.menu_type) return false
        if (menu_sub_count != other.menu_sub_count) return false
        if (menu_order != other.menu_order) return false
        if (cat_id != other.cat_id) return false
        if (cat_parent != other.cat_parent) return false
        if (title != other.title) return false
        if (api != other.api) return false
        if (slug != other.slug) return false
        if (categoryMenuType != other.categoryMenuType) return false
        if (adjustableCategoryViewType != other.adjustableCategoryViewType) return false
        return true
    }

    /**
     * menu_id seeds the hash, and each of the eleven nullable fields then multiplies by 31 and
     * adds its own hash, or 0 when null.
     */
    override fun hashCode(): Int {
        var result = menu_id.hashCode()
        result = 31 * result + (menu_parent?.hashCode() ?: 0)
        result = 31 * result + (menu_type?.hashCode() ?: 0)
        result = 31 * result + (menu_sub_count?.hashCode() ?: 0)
        result = 31 * result + (menu_order?.hashCode() ?: 0)
        result = 31 * result + (cat_id?.hashCode() ?: 0)
        result = 31 * result + (cat_parent?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (api?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (categoryMenuType?.hashCode() ?: 0)
        result = 31 * result + (adjustableCategoryViewType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Category(menu_id=$menu_id, menu_parent=$menu_parent, menu_type=$menu_type, " +
                "menu_sub_count=$menu_sub_count, menu_order=$menu_order, cat_id=$cat_id, " +
                "cat_parent=$cat_parent, title=$title, api=$api, slug=$slug, " +
                "categoryMenuType=$categoryMenuType, " +
                "adjustableCategoryViewType=$adjustableCategoryViewType)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The writes follow the exact order that CREATOR reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(menu_id)
        dest.writeString(menu_parent)
        dest.writeString(menu_type)
        dest.writeString(menu_sub_count)
        dest.writeString(menu_order)
        dest.writeString(cat_id)
        dest.writeString(cat_parent)
        dest.writeString(title)
        dest.writeString(api)
        dest.writeString(slug)
        // The flag always comes before the name. For example, a set categoryMenuType and a null
        // adjustableCategoryViewType produce int 1, the menu type name, then int 0.
        dest.also {
            it.writeInt(if(categoryMenuType==null) 0 else 1)
            categoryMenuType?.also {
                dest.writeString(it.name)
            }
        }
        dest.also {
            it.writeInt(if(adjustableCategoryViewType==null) 0 else 1)
            adjustableCategoryViewType?.also {
                dest.writeString(it.name)
            }
        }
    }
}
