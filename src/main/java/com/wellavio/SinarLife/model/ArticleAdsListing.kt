/*
 * Holds one row of an article listing: a view type, plus an optional slider list, a single
 * article, two banner ads, a web-view banner URL and a favourite flag. writeToParcel writes these
 * fields in a fixed order, and each nullable object is preceded by an int flag. CREATOR reads them
 * back in the same order and hands each nested record to the Article and BannerAds creators.
 * equals, hashCode and toString cover all seven properties, including the mutable isFavourite.
 */
package com.wellavio.SinarLife.model

import android.os.Parcel
import android.os.Parcelable
import com.wellavio.SinarLife.enums.ArticleListingViewType

data class ArticleAdsListing (
    val articleListingView_type: ArticleListingViewType,
    val sliderContainer: List<Article>?,
    val article: Article?,
    val bannerAds_dfp: BannerAds?,
    val bannerAds_admob: BannerAds?,
    val webViewBannerURL: String?,
    var isFavourite: Boolean = false): Parcelable {

    /** The names the sinarplus listing builds its rows with; ads_innity fills webViewBannerURL. */
    constructor(viewtype: ArticleListingViewType, dataList: List<Article>?, data: Article?, ads_dfp: BannerAds?,
                ads_admob: BannerAds?, ads_innity: String?) : this(viewtype, dataList, data, ads_dfp, ads_admob, ads_innity, false)

    /**
     * createFromParcel must consume exactly what writeToParcel produced, in the same order, so any
     * change to one side has to be mirrored on the other.
     */
    companion object CREATOR : Parcelable.Creator<ArticleAdsListing> {
        override fun createFromParcel(parcel: Parcel): ArticleAdsListing {
            // Arguments are evaluated left to right, so their order here is the parcel's read
            // order. The view type's name comes first, and valueOf throws if it matches no
            // ArticleListingViewType constant.
            return ArticleAdsListing(
                ArticleListingViewType.valueOf(parcel.readString()!!),
                // presence flag, then size, then each article
                if (parcel.readInt() == 0) null
                else {
                    // A slider of three articles was written as 1, 3 and then three Article
                    // records; size only presets the list capacity.
                    val size = parcel.readInt()
                    val list = ArrayList<Article>(size)
                    for (i in 0 until size) {
                        // Each Article reads its own fields off the parcel, so the loop must run
                        // exactly size times or every later field is read out of step.
                        list.add(Article.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) null else Article.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BannerAds.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BannerAds.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ArticleAdsListing?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ArticleAdsListing) return false

        if(articleListingView_type != other.articleListingView_type) return false
        if(sliderContainer != other.sliderContainer) return false
        if(article != other.article) return false
        if(bannerAds_dfp != other.bannerAds_dfp) return false
        if(bannerAds_admob != other.bannerAds_admob) return false
        if(webViewBannerURL != other.webViewBannerURL) return false
        if(isFavourite != other.isFavourite) return false
        return true
    }

    /**
     * Nulls and false contribute 0, so a row with only the view type set hashes to its hash times
     * 31^6, with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = articleListingView_type.hashCode()
        result = 31 * result + (sliderContainer?.hashCode() ?: 0)
        result = 31 * result + (article?.hashCode() ?: 0)
        result = 31 * result + (bannerAds_dfp?.hashCode() ?: 0)
        result = 31 * result + (bannerAds_admob?.hashCode() ?: 0)
        result = 31 * result + (webViewBannerURL?.hashCode() ?: 0)
        // isFavourite is a var inside the hash, so toggling it on an object already held as a
        // HashMap or HashSet key leaves the object filed under its old hash.
        result = 31 * result + (if (isFavourite) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ArticleAdsListing(" +
                "articleListingView_type=$articleListingView_type, " +
                "sliderContainer=$sliderContainer, " +
                "article=$article, bannerAds_dfp=$bannerAds_dfp, " +
                "bannerAds_admob=$bannerAds_admob, " +
                "webViewBannerURL=$webViewBannerURL, " +
                "isFavourite=$isFavourite)"
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is written by name rather than ordinal, so renaming a constant makes valueOf
        // fail when reading.
        dest.writeString(articleListingView_type.name)
        if (sliderContainer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size follows the presence flag so the reader knows how many Article records come
            // next.
            dest.writeInt(sliderContainer.size)
            for (item in sliderContainer) {
                item.writeToParcel(dest, flags)
            }
        }
        if (article == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            article.writeToParcel(dest, flags)
        }
        if (bannerAds_dfp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bannerAds_dfp.writeToParcel(dest, flags)
        }
        if (bannerAds_admob == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bannerAds_admob.writeToParcel(dest, flags)
        }
        // writeString accepts null itself, so the URL needs no presence flag.
        dest.writeString(webViewBannerURL)
        // The boolean travels as 1 or 0 and is read back as != 0.
        dest.writeInt(if (isFavourite) 1 else 0)
    }
}
