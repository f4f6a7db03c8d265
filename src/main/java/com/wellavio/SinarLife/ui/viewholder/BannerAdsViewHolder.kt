/*
 * Fills a recycler row's fixed frame with a banner ad for one ArticleAdsListing, reusing an ad
 * view cached on the listing when there is one and otherwise requesting a new one. bindView
 * records the listing in boundListing, then tries the cached DFP view, then the cached AdMob view,
 * and finally a fresh DFP request whose failure hands off to loadAdMob. Each load callback
 * compares its own listing with boundListing, so an answer arriving after the holder was rebound
 * only caches the view on that listing instead of drawing it. recycledView clears boundListing and
 * empties the frame.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.helper.AdManager
import com.wellavio.SinarLife.helper.DimensionHelper
import com.wellavio.SinarLife.model.ArticleAdsListing
import com.wellavio.SinarLife.model.BannerAds

// Banner ad ViewHolder: shows the DFP banner, falling back to AdMob when DFP fails to load
class BannerAdsViewHolder(private val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val adView: FrameLayout = itemView.findViewById(R.id.adView)
    private val tvLabel = itemView.findViewById<TextView>(R.id.tv_iklan)
    // The listing bound now. A request made for an earlier one may still answer, and then only
    // leaves its ad on that listing.
    private var boundListing: ArticleAdsListing? = null

    init {
        // The frame starts at 300 dp before any ad size is known; a loaded ad or fitToCachedAd
        // later replaces this height with the ad's own.
        adView.layoutParams.height = DimensionHelper.convertDpToPixel(context, 300F)
    }

    /**
     * Determine the adaptive ad size for a given ad width.
     */
    private fun getAdSizeInlineAdaptiveBanner(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = adView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // The adaptive size API takes the width in dp, so pixels are divided by density and
        // truncated, e.g. 1080 px at density 2.75 gives 392.7, which becomes 392.
        val adWidth = (adWidthPixels / density).toInt()

        // Only the width is chosen here; the SDK picks the banner's height for that width in the
        // current orientation.
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth)
    }

    /**
     * Without an AdMob unit id on the listing, nothing is requested and the frame keeps whatever
     * state it had.
     */
    private fun loadAdMob(adView: FrameLayout, articleAdsListing: ArticleAdsListing) {
        val adsUnitId = articleAdsListing.bannerAds_admob?.ads_unit_id
        adsUnitId?.let { unitId ->
            val admobAdView = AdManagerAdView(context)

            admobAdView.adUnitId = unitId
            admobAdView.setAdSizes(getAdSizeInlineAdaptiveBanner())
            admobAdView.loadAd(AdManager.adManagerAdRequest)
            admobAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failure hides the frame and label only while this listing is still bound;
                    // a late failure for an earlier listing changes nothing.
                    if (boundListing !== articleAdsListing) return
                    adView.removeAllViews()
                    adView.visibility = View.GONE
                    tvLabel.visibility = View.GONE
                    super.onAdFailedToLoad(loadAdError)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // A late success is still cached on its own listing, so binding that listing
                    // again takes the cached-AdMob branch with no new request.
                    if (boundListing !== articleAdsListing) { articleAdsListing.bannerAds_admob?.mAdView = admobAdView; return }
                    val adSize = admobAdView.adSize
                    if (adSize != null && adSize.height > 0) {
                        // The ad reports its height in dp, which is converted to pixels so the
                        // frame matches the banner.
                        adView.layoutParams.height =
                            DimensionHelper.convertDpToPixel(context, adSize.height.toFloat())
                    }
                    adView.visibility = View.VISIBLE
                    tvLabel.visibility = View.VISIBLE
                    // A View can have only one parent and addView throws if it already has one, so
                    // the ad is detached before being added.
                    val vg = admobAdView.parent as? ViewGroup
                    vg?.removeView(admobAdView)
                    adView.removeAllViews()
                    // Caching the view on the listing lets later binds of the same listing reuse
                    // it instead of loading again.
                    articleAdsListing.bannerAds_admob?.mAdView = admobAdView
                    adView.addView(admobAdView)
                }
            }
        }

    }

    fun bindView(articleAdsListing: ArticleAdsListing) {
        boundListing = articleAdsListing
        // A frame hidden after an earlier failed load is shown again for this listing.
        adView.visibility = View.VISIBLE
        tvLabel.visibility = View.VISIBLE
        // A cached DFP view is checked first, so it wins over a cached AdMob view when both exist.
        if (articleAdsListing.bannerAds_dfp?.mAdView != null) {
            // The cached view may still sit in another holder's frame, so it is detached there
            // before being added here.
            val vg = articleAdsListing.bannerAds_dfp?.mAdView?.parent as? ViewGroup
            vg?.removeView(articleAdsListing.bannerAds_dfp?.mAdView)
            adView.removeAllViews()
            adView.addView(articleAdsListing.bannerAds_dfp?.mAdView)
            fitToCachedAd(articleAdsListing.bannerAds_dfp?.mAdView)
        } else if (articleAdsListing.bannerAds_admob?.mAdView != null) {
            val vg = articleAdsListing.bannerAds_admob?.mAdView?.parent as? ViewGroup
            vg?.removeView(articleAdsListing.bannerAds_admob?.mAdView)
            adView.removeAllViews()
            adView.addView(articleAdsListing.bannerAds_admob?.mAdView)
            fitToCachedAd(articleAdsListing.bannerAds_admob?.mAdView)
        } else if (articleAdsListing.bannerAds_dfp != null) {
            val bannerAds: BannerAds? = articleAdsListing.bannerAds_dfp
            val adsUnitId = bannerAds?.ads_unit_id
            val dfpAdView = AdManagerAdView(context)

            dfpAdView.adUnitId = adsUnitId
            dfpAdView.setAdSizes(getAdSizeInlineAdaptiveBanner())
            dfpAdView.loadAd(AdManager.adManagerAdRequest)
            dfpAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // The fallback is started without checking boundListing; loadAdMob's own
                    // callbacks do that check before touching the frame.
                    loadAdMob(adView, articleAdsListing)
                    super.onAdFailedToLoad(loadAdError)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // As in loadAdMob, a late success only caches the view on its listing.
                    if (boundListing !== articleAdsListing) { bannerAds?.mAdView = dfpAdView; return }
                    val adSize = dfpAdView.adSize
                    if (adSize != null && adSize.height > 0) {
                        adView.layoutParams.height =
                            DimensionHelper.convertDpToPixel(context, adSize.height.toFloat())
                    }
                    adView.visibility = View.VISIBLE
                    tvLabel.visibility = View.VISIBLE
                    val vg = dfpAdView.parent as? ViewGroup
                    vg?.removeView(dfpAdView)
                    adView.removeAllViews()
                    bannerAds?.mAdView = dfpAdView
                    adView.addView(dfpAdView)
                }
            }
        }
    }

    /** Sizes the slot to a cached ad's height in dp; without one the current height stays. */
    private fun fitToCachedAd(ad: AdManagerAdView?) {
        // A missing ad or ad size gives 0, which leaves the current height unchanged.
        val height = ad?.adSize?.height ?: 0
        if (height > 0) adView.layoutParams.height = DimensionHelper.convertDpToPixel(context, height.toFloat())
    }

    fun recycledView() {
        boundListing = null
        if (adView.childCount > 0) {
            (adView.getChildAt(0).parent as? ViewGroup)?.removeView(adView)
        }
        adView.removeAllViews()
    }

    companion object {
        private val TAG = BannerAdsViewHolder::class.java.simpleName
    }
}
