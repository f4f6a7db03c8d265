/*
 * Keeps one interstitial ad in process-wide state. loadInterstitialAd starts an asynchronous load;
 * its callback stores the ad on success and clears it on failure. adManagerInterstitialAd returns
 * whatever is stored at the moment of the call, so callers see null until a load completes.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

object AdManager {

    private val TAG = AdManager::class.java.simpleName

    private var mInterstitialAd: InterstitialAd? = null

    /**
     * A fresh request with default settings is built on every access.
     */
    val adManagerAdRequest: AdManagerAdRequest
        get() = AdManagerAdRequest.Builder()
                .build()

    val adManagerInterstitialAd: InterstitialAd?
        get() = mInterstitialAd

    //load an interstitial ad and keep it in mInterstitialAd for later use
    fun loadInterstitialAd(adUnitId: String?, context: Context) {
        // A null ad unit id skips the load and leaves any stored ad in place.
        adUnitId?.let {
            InterstitialAd.load(context, adUnitId, adManagerAdRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    Log.e(TAG, "interstitial load " + interstitialAd.adUnitId)
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.e(TAG, "interstitial onAdFailedToLoad $adUnitId")
                    // A failed load also discards any ad that an earlier load had stored.
                    mInterstitialAd = null
                }
            })
        }
    }
}
