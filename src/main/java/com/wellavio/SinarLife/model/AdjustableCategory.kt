/*
 * A list-row model pairing a view type with an optional header title and an optional Category,
 * written to and read from a Parcel by hand. Each nullable object field is preceded by an int
 * flag, 0 for null and 1 for present. The private constructor must read values in exactly the
 * order writeToParcel writes them.
 */
package com.wellavio.SinarLife.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType

data class AdjustableCategory (
        var adjustableCategoryViewType: AdjustableCategoryViewType? = null,
        val text_title_header: String? = null,
        val category: Category? = null
) : Parcelable {
    /**
     * For a row with a type, a null header and no category, the parcel holds 1, the enum name, a
     * null string and 0, and reading consumes that same sequence.
     */
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0)
                null
            else AdjustableCategoryViewType.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { Category.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(adjustableCategoryViewType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The enum is stored by name, so valueOf throws on read if that constant no longer
            // exists.
            dest.writeString(adjustableCategoryViewType!!.name)
        }
        dest.writeString(text_title_header)

        if(category == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Category writes its fields inline, and the constructor reads them back through
            // Category.CREATOR.
            category!!.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    @SuppressLint("ParcelCreator")
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdjustableCategory> {
            override fun createFromParcel(parcel: Parcel): AdjustableCategory {
                return AdjustableCategory(parcel)
            }

            override fun newArray(size: Int): Array<AdjustableCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
