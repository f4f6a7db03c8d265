/*
 * Pairs an ad unit id with the AdManagerAdView and View used to show its banner. Only ads_unit_id
 * is written to the parcel, so a banner created from a parcel has both view fields null. equals
 * and hashCode also compare the two view fields, so two banners with the same id are equal only if
 * their views are equal too.
 */
package com.wellavio.SinarLife.model

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlin.jvm.Transient

data class BannerAds(
    val ads_unit_id: String,
    @Transient var mAdView: AdManagerAdView? = null,
    @Transient var adBannerView: View? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BannerAds> {
        override fun createFromParcel(parcel: Parcel): BannerAds {
            // The views are not parcelled; a banner read back loads its ad again.
            return BannerAds(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BannerAds?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is BannerAds) return false
        if(ads_unit_id != other.ads_unit_id) return false
        if(mAdView != other.mAdView) return false
        if(adBannerView != other.adBannerView) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ads_unit_id.hashCode()
        result = 31 * result + (mAdView?.hashCode() ?: 0)
        result = 31 * result + (adBannerView?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BannerAds(ads_unit_id=$ads_unit_id, mAdView=$mAdView, adBannerView=$adBannerView)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A single string, which is all that createFromParcel reads back.
        dest.writeString(ads_unit_id)
    }
}
