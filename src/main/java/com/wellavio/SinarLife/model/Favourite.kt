package com.wellavio.SinarLife.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favourite_tbl")
data class Favourite(
    @PrimaryKey(autoGenerate = true)
    private val favouritePrimaryKey: Long,
    @Embedded
    private val article: Article): Parcelable {

    companion object CREATOR : Parcelable.Creator<Favourite> {
        override fun createFromParcel(parcel: Parcel): Favourite {
            return Favourite(
                parcel.readLong(),
                Article.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Favourite?> {
            return arrayOfNulls(size)
        }
    }

    constructor(article: Article): this(0, article)

    fun getArticle(): Article {
        return article
    }

    fun getFavouritePrimaryKey(): Long {
        return favouritePrimaryKey
    }

    /**
     * The key is compared as well, so an unsaved favourite with key 0 never equals the stored row
     * for the same article.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is Favourite) return false
        if(favouritePrimaryKey != other.favouritePrimaryKey) return false
        if(article != other.article) return false
        return true
    }

    override fun hashCode(): Int {
        var result = favouritePrimaryKey.hashCode()
        result = 31 * result + article.hashCode()
        return result
    }

    override fun toString(): String {
        return "Favourite(favouritePrimaryKey=$favouritePrimaryKey, article=$article)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The key must precede the article, because createFromParcel reads the long before handing the
     * rest of the parcel to Article.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(favouritePrimaryKey)
        article.writeToParcel(dest, flags)
    }
}
