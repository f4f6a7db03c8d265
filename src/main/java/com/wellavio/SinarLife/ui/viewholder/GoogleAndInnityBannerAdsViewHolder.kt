/*
 * Fills one list row with a banner ad. It tries, in order, a Google view cached on the listing, an
 * Innity ad when a preference allows it, a DFP banner, and finally an AdMob banner. bindView
 * chooses the starting point. Innity failures or unloads fall through to loadDFP, and a DFP
 * failure falls through to loadAdMob. Each loaded Google view is stored on the listing's banner
 * object, so a later bind reattaches it instead of loading again. Google callbacks compare
 * mArticleAdsListing by identity with the listing they were started for, so a holder that was
 * rebound or recycled meanwhile keeps what it now shows.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlerio.imadsdk.core.ad.AdUnit
import com.evlerio.imadsdk.core.ad.TargetProperties
import com.evlerio.imadsdk.core.task.AdExecutor
import com.evlerio.imadsdk.engage.IMAdEngage
import com.evlerio.imadsdk.engage.ad.EngageAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.helper.AdManager
import com.wellavio.SinarLife.helper.DimensionHelper
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.ArticleAdsListing

/**
 * The holder is both the Innity load callback and its event callback, and most event methods only
 * log.
 */
class GoogleAndInnityBannerAdsViewHolder(
    private val activity: Activity,
    private val mIMAdEngage: IMAdEngage?,
    private val context: Context,
    itemView: View
) : RecyclerView.ViewHolder(itemView), AdExecutor.AdLoadCallback, IMAdEngage.AdEventCallback {

    /**
     * Listing currently bound, or null after recycledView; Google load callbacks use it to tell
     * whether their listing is still on screen.
     */
    private var mArticleAdsListing: ArticleAdsListing? = null
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }
    /**
     * Innity ad from the last adReady; it is removed and destroyed on failure, unload or
     * recycling.
     */
    private var mInnityBanner: EngageAd? = null
    private val adView = itemView.findViewById<FrameLayout>(R.id.adView)
    private val tvLabel = itemView.findViewById<TextView>(R.id.tv_iklan)

    init {
        // Reserves 300 dp for the slot before any ad reports its size; a loaded or cached ad
        // replaces this with its own height.
        val params = adView.layoutParams
        params.height = DimensionHelper.convertDpToPixel(context, 300f)
    }

    /**
     * Width for an inline adaptive banner in dp, taken from the frame's width, or from the screen
     * width while the frame is not laid out yet and reports 0. For example, a 1080 px frame at
     * density 2.75 gives 392 dp after truncation.
     */
    private fun getAdSizeInlineAdaptiveBanner(): AdSize {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = adView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth)
    }

    /**
     * Loads the listing's AdMob unit into layout, and does nothing when there is no AdMob banner
     * or no unit id. On success the view is cached on the listing; on failure the slot and its
     * label are hidden.
     */
    fun loadAdMob(layout: FrameLayout, articleAdsListing: ArticleAdsListing) {
        val admobBanner = articleAdsListing.bannerAds_admob
        admobBanner?.ads_unit_id?.let { adsUnitId ->
            val admobAdView = AdManagerAdView(context)
            admobAdView.adUnitId = adsUnitId
            admobAdView.adSizes = getAdSizeInlineAdaptiveBanner()
            admobAdView.loadAd(AdManager.adManagerAdRequest)

            admobAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // A holder bound to another listing meanwhile is left as it is.
                    if (mArticleAdsListing !== articleAdsListing) return
                    layout.removeAllViews()
                    layout.visibility = View.GONE
                    tvLabel.visibility = View.GONE

                    super.onAdFailedToLoad(adError)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // If the holder now shows another listing, the view is only cached on the
                    // listing it was loaded for, so binding that listing later reuses it.
                    if (mArticleAdsListing !== articleAdsListing) { admobBanner.mAdView = admobAdView; return }
                    val adSize = admobAdView.adSize
                    if (adSize != null && adSize.height > 0) {
                        val params = layout.layoutParams
                        // The frame takes the ad's reported height in place of the 300 dp set in
                        // init.
                        params.height = DimensionHelper.convertDpToPixel(context, adSize.height.toFloat())
                    }

                    layout.visibility = View.VISIBLE
                    tvLabel.visibility = View.VISIBLE

                    // A view can have only one parent, so it is detached from any earlier frame
                    // before being added here.
                    val parent = admobAdView.parent as ViewGroup?
                    parent?.removeView(admobAdView)

                    layout.removeAllViews()
                    articleAdsListing.bannerAds_admob!!.mAdView = admobAdView
                    layout.addView(admobAdView)

                }
            }
        }
    }

    /**
     * Loads the listing's DFP unit, and does nothing for a null listing. A failed DFP load passes
     * on to loadAdMob without a listing check, because loadAdMob's own callbacks make that check.
     */
    private fun loadDFP(layout: FrameLayout, articleAdsListing: ArticleAdsListing?) {
        // Without a DFP unit the AdMob banner is tried at once.
        if (articleAdsListing?.bannerAds_dfp == null) articleAdsListing?.let { loadAdMob(layout, it) }
        articleAdsListing?.bannerAds_dfp?.let { dfpBanner ->
            val adsUnitId = dfpBanner.ads_unit_id
            val dfpAdView = AdManagerAdView(context)
            dfpAdView.adUnitId = adsUnitId
            dfpAdView.adSizes = getAdSizeInlineAdaptiveBanner()
            dfpAdView.loadAd(AdManager.adManagerAdRequest)

            dfpAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    loadAdMob(layout, articleAdsListing)
                    super.onAdFailedToLoad(adError)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // As in loadAdMob, a late answer for a listing no longer shown is only cached
                    // on that listing.
                    if (mArticleAdsListing !== articleAdsListing) { dfpBanner.mAdView = dfpAdView; return }
                    val adSize = dfpAdView.adSize

                    if (adSize != null && adSize.height > 0) {
                        val params = layout.layoutParams
                        params.height = DimensionHelper.convertDpToPixel(context, adSize.height.toFloat())
                    }

                    layout.visibility = View.VISIBLE
                    tvLabel.visibility = View.VISIBLE

                    val parent = dfpAdView.parent as ViewGroup?
                    parent?.removeView(dfpAdView)
                    layout.removeAllViews()
                    dfpBanner.mAdView = dfpAdView
                    layout.addView(dfpAdView)
                }
            }

        }
    }

    /**
     * These Innity event callbacks, like adWasClicked, only log.
     */
    override fun adActionWillBegin(ad: EngageAd?) {
        Log.e(TAG, "adActionWillBegin")

    }

    override fun adActionWillLeaveApplication(ad: EngageAd?) {
        Log.e(TAG, "adActionWillLeaveApplication")

    }

    override fun adDidBeginPreview(ad: EngageAd?) {
        Log.e(TAG, "adDidBeginPreview")

    }

    override fun adDidCancelExpand(ad: EngageAd?) {
        Log.e(TAG, "adDidCancelExpand")

    }

    override fun adDidCloseExpanded(ad: EngageAd?) {
        Log.e(TAG, "adDidCloseExpanded")

    }

    override fun adDidEndPreview(ad: EngageAd?) {
        Log.e(TAG, "adDidEndPreview")

    }

    override fun adDidExpand(ad: EngageAd?) {
        Log.e(TAG, "adDidExpand")

    }

    /**
     * An unloaded Innity ad is removed and destroyed, and the slot falls back to the Google chain
     * for the bound listing.
     */
    override fun adDidUnload(ad: EngageAd?) {
        Log.e(TAG, "adDidUnload")
        if (mInnityBanner != null) {
            adView.removeView(mInnityBanner!!.view)
            mInnityBanner?.destroy()
        }

        // After recycledView the bound listing is null, so loadDFP loads nothing.
        loadDFP(adView, mArticleAdsListing)

    }

    /**
     * Same fallback as adDidUnload, for when Innity delivers no ad.
     */
    override fun adFailed(zoneId: String?, e: Exception?) {
        Log.e(TAG, "adFailed :: $zoneId exception : ${e?.message}")
        if (mInnityBanner != null) {
            adView.removeView(mInnityBanner!!.view)
            mInnityBanner?.destroy()
        }
        loadDFP(adView, mArticleAdsListing)
    }

    override fun adReady(ad: AdUnit?) {
        Log.e(TAG, "adReady")

        // Only an ad for the zone requested in bindView is added to the frame and shown; an ad for
        // any other zone is kept in mInnityBanner but not displayed.
        mInnityBanner = ad as EngageAd

        when (mInnityBanner!!.zoneId) {
            "96436" -> {
                adView.addView(mInnityBanner?.view)
                mInnityBanner?.show()
            }

        }
    }

    override fun adWasClicked(ad: EngageAd?) {
        Log.e(TAG, "adWasClicked")

    }

    /**
     * Chooses the ad source in this order: a cached DFP view, an Innity request when the
     * preference allows it, a cached AdMob view, and finally a fresh DFP load that can fall back
     * to AdMob.
     */
    fun bindView(articleAdsListing: ArticleAdsListing) {
        mArticleAdsListing = articleAdsListing
        // A slot hidden after every ad failed before is shown again for this listing.
        adView.visibility = View.VISIBLE
        tvLabel.visibility = View.VISIBLE

        if (articleAdsListing.bannerAds_dfp?.mAdView != null) {
            val cachedAdView = articleAdsListing.bannerAds_dfp.mAdView
            val parent = cachedAdView?.parent as ViewGroup?
            parent?.removeView(articleAdsListing.bannerAds_dfp.mAdView)
            this.adView.removeAllViews()
            this.adView.addView(articleAdsListing.bannerAds_dfp.mAdView)
            fitToCachedAd(articleAdsListing.bannerAds_dfp.mAdView)
        } else {//show innity
            // With Innity enabled, a cached AdMob view is not reused; Google ads are only tried
            // after Innity fails or unloads.
            if (prefs.isInnityShow("android_showOrHideInnityBannerAds")) {
                val props = TargetProperties()
                props.setProperty("gender", "M")
                props.setProperty("age", "21")
                props.setProperty("lang", "EN")
                // The holder is passed as both the load and the event callback; nothing is
                // requested when no IMAdEngage was given.
                mIMAdEngage?.load(activity, @Suppress("SpellCheckingInspection") "96436", props, this, this, null)
            } else {
                if (articleAdsListing.bannerAds_admob?.mAdView != null) {
                    val cachedAdView = articleAdsListing.bannerAds_admob.mAdView
                    val parent = cachedAdView?.parent as ViewGroup?
                    parent?.removeView(articleAdsListing.bannerAds_admob.mAdView)
                    this.adView.removeAllViews()
                    this.adView.addView(articleAdsListing.bannerAds_admob.mAdView)
                    fitToCachedAd(articleAdsListing.bannerAds_admob.mAdView)
                } else {
                    loadDFP(adView, mArticleAdsListing)
                }
            }
        }
    }


    /** Sizes the slot to a cached ad's height in dp; without one the current height stays. */
    private fun fitToCachedAd(ad: AdManagerAdView?) {
        val height = ad?.adSize?.height ?: 0
        if (height > 0) adView.layoutParams.height = DimensionHelper.convertDpToPixel(context, height.toFloat())
    }

    /**
     * Destroys this holder's Innity ad and clears the frame. Cached Google views stay referenced
     * by their listing for reuse, and a Google ad that answers later only stays on its listing.
     */
    fun recycledView() {
        // Cleared so that Innity fallbacks arriving later call loadDFP with null, which loads
        // nothing.
        mArticleAdsListing = null
        if (mInnityBanner != null) {
            adView.removeView(mInnityBanner!!.view)
            mInnityBanner?.destroy()
        }
        if (adView.childCount > 0) {
            val parent = adView.getChildAt(0).parent as ViewGroup?
            parent?.removeView(adView)
        }
        adView.removeAllViews()

    }

    companion object {
        private val TAG = GoogleAndInnityBannerAdsViewHolder::class.java.simpleName
    }
}
