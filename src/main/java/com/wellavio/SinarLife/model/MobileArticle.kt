/*
 * Stores an Article under a menu id as a Room row in mobile_article_tbl, and passes it between
 * Android components as a Parcelable. Room builds rows through the primary constructor, while app
 * code uses the secondary one. The Parcel write and read steps must list the fields in the same
 * order.
 */
package com.wellavio.SinarLife.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "mobile_article_tbl")
class MobileArticle(
        @PrimaryKey(autoGenerate = true) val mobileArticlePrimaryKey: Long,
        val menu_id: String?,
        val article_id: Long,
        @Embedded val article: Article
) : Parcelable {

    /**
     * Passes key 0 so Room generates a new key on insert; Room ignores this constructor when it
     * reads rows.
     */
    @Ignore
    constructor(menu_id: String?, article_id: Long, article: Article) : this(0, menu_id, article_id, article)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MobileArticle) return false

        // The key takes part in equality, so an unsaved copy with key 0 never equals the same
        // article once it is stored with, say, key 5.
        if (mobileArticlePrimaryKey != other.mobileArticlePrimaryKey) return false
        if (menu_id != other.menu_id) return false
        if (article_id != other.article_id) return false
        return if (article != other.article) false else true

    }

    override fun hashCode(): Int {
        var result = mobileArticlePrimaryKey.hashCode()
        result = 31 * result + (menu_id?.hashCode() ?: 0)
        result = 31 * result + article_id.hashCode()
        result = 31 * result + article.hashCode()
        return result
    }

    override fun toString(): String {
        return "MobileArticle(mobileArticlePrimaryKey=$mobileArticlePrimaryKey, menu_id=$menu_id, article_id=$article_id, article=$article)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(mobileArticlePrimaryKey)
        out.writeString(menu_id)
        out.writeLong(article_id)
        // Appends the article's own fields after the three above, and createFromParcel reads them
        // back in that same order.
        article.writeToParcel(out, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Creator<MobileArticle> = object : Creator<MobileArticle> {
            override fun createFromParcel(`in`: Parcel): MobileArticle {
                return MobileArticle(`in`.readLong(), `in`.readString(), `in`.readLong(), Article.CREATOR.createFromParcel(`in`))
            }

            override fun newArray(size: Int): Array<MobileArticle?> {
                return arrayOfNulls(size)
            }
        }
    }

}
