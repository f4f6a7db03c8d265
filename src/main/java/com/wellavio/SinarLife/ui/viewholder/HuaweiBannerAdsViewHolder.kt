/*
 * Shows a 300×250 banner ad inside a list row. Once a banner loads, it is stored on its listing's
 * bannerAds_dfp. Binding that listing again then moves the stored view into this row instead of
 * making a new request. Each callback first checks boundListing, so a late answer for an earlier
 * listing can only cache its banner or be ignored. recycledView clears the binding and empties the
 * container.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.banner.BannerView
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.model.ArticleAdsListing

class HuaweiBannerAdsViewHolder(
    private val context: Context,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val adView: FrameLayout = itemView.findViewById(R.id.huaweiAdView)
    private val tvLabel: TextView = itemView.findViewById(R.id.tv_iklan)
    // The listing bound now. A request made for an earlier one may still answer, and then only
    // leaves its banner on that listing.
    private var boundListing: ArticleAdsListing? = null

    fun bindView(articleAdsListing: ArticleAdsListing) {
        boundListing = articleAdsListing
        // A container hidden after an earlier failed load is shown again for this listing.
        adView.visibility = View.VISIBLE
        tvLabel.visibility = View.VISIBLE
        val cachedBannerView = articleAdsListing.bannerAds_dfp?.adBannerView

        // A View can have only one parent, so a cached banner still held by another row is
        // detached before being added here.
        if (cachedBannerView != null) {
            // Reuse cached BannerView
            ((cachedBannerView.parent as ViewGroup?)?.removeView(cachedBannerView))
            adView.removeAllViews()
            adView.addView(cachedBannerView)

        } else {
            // Create and load new BannerView if not cached
            val bannerView = BannerView(context).apply {
                adId = articleAdsListing.bannerAds_dfp?.ads_unit_id
                val bannerSize = BannerAdSize.BANNER_SIZE_300_250
                // The size is rebuilt from the 300×250 constant's width and height, so every
                // request uses that fixed size.
                setBannerAdSize(BannerAdSize(bannerSize.width, bannerSize.height))

                loadAd(AdParam.Builder().build())

                adListener = object : AdListener() {
                    override fun onAdFailed(errorCode: Int) {
                        super.onAdFailed(errorCode)
                        // This compares by reference. A failure for a listing that is no longer
                        // bound leaves the current row untouched.
                        if (boundListing !== articleAdsListing) return
                        adView.removeAllViews()
                        adView.visibility = View.GONE
                        tvLabel.visibility = View.GONE
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // A banner that loads after the row has moved on is still cached on its
                        // own listing. Binding that listing later reuses it.
                        if (boundListing !== articleAdsListing) { articleAdsListing.bannerAds_dfp?.adBannerView = this@apply; return }

                        // Set height based on ad size
                        val adHeightDp = this@apply.bannerAdSize.height
                        // Converts the ad's dp height to pixels, e.g. 250 dp at density 2.0 gives
                        // 500 px.
                        val adHeightPx = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            adHeightDp.toFloat(),
                            this@HuaweiBannerAdsViewHolder.context.resources.displayMetrics
                        ).toInt()

                        adView.layoutParams.height = adHeightPx
                        adView.visibility = View.VISIBLE
                        tvLabel.visibility = View.VISIBLE

                        // Clean parent and add to adView
                        (this@apply.parent as ViewGroup?)?.removeView(this@apply)
                        adView.removeAllViews()

                        // Cache it
                        articleAdsListing.bannerAds_dfp?.adBannerView =  this@apply
                        adView.addView(this@apply)
                    }
                }
            }
        }
    }

    /**
     * Clearing boundListing makes pending callbacks only cache their banner. Emptying the
     * container frees that banner to be attached elsewhere.
     */
    fun recycledView(){
        boundListing = null
        if (adView.childCount > 0) {
            (adView.getChildAt(0).parent as ViewGroup?)?.removeView(adView)
        }
        adView.removeAllViews()
    }
}
