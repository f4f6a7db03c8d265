/*
 * Keeps one interstitial ad in object-wide state. Each load call builds and loads a new one,
 * replacing the last.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd

object HuaweiAdManager {

    private var interstitialAd: InterstitialAd? = null

    fun loadInterstitialAd(context: Context) {
        interstitialAd = InterstitialAd(context).apply {
            adId = "YOUR_HUAWEI_INTERSTITIAL_AD_ID"
            loadAd(AdParam.Builder().build())
        }
    }

    /**
     * Null until loadInterstitialAd first runs.
     */
    fun getInterstitialAd(): InterstitialAd? = interstitialAd
}
