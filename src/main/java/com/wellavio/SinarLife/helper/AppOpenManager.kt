package com.wellavio.SinarLife.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.ui.SplashScreenActivity

import java.util.Date

/**
 * Uses the Application Context to load and show app open ads.
 */
class AppOpenManager(private val myApplication: SinarApp) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    private var loadTime: Long = 0
    /**
     * Holds null until the first ad shows, which is why checks compare it with true.
     */
    val isShowingAd = MutableLiveData<Boolean>()
    private lateinit var prefs: PreferenceHelper

    /**
     * Both registrations are needed: activity callbacks track currentActivity, and the process
     * observer runs onStart each time the whole app comes to the foreground.
     */
    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /** LifecycleObserver methods  */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        //only show ad while the splash screen is the current activity
        if (currentActivity != null) {
            if (currentActivity is SplashScreenActivity) {
                Log.d(LOG_TAG, "SplashScreenActivity")
                // prefs is assigned here, before the only path into showAdIfAvailable. onAdLoaded
                // only follows fetchAd, which only follows showAdIfAvailable.
                prefs = PreferenceHelper(myApplication)

                val adsFlag = prefs.getString("open_ads_indicator")
                val adsFrequency = prefs.getString("open_ads_frequency")
                val lastShowAds = prefs.getLong("PREF_LAST_OPEN_ADS")
                // Frequency and last-shown time are both in seconds. A missing frequency counts as
                // 0, so any elapsed second allows an ad. Frequency "3600" with a last show at 1000
                // needs the clock past 4600.
                val frequency = adsFrequency?.toLong() ?: 0

                if (adsFlag.equals("on", ignoreCase = true)) {
                    if (System.currentTimeMillis() / 1000 - lastShowAds > frequency) {
                        showAdIfAvailable()
                    }
                }

            }
        }
    }

    /** Shows an app open ad.  */
    private fun showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (isShowingAd.value != true && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.")

            val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null
                    isShowingAd.value = false
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    isShowingAd.value = false
                }
                override fun onAdShowedFullScreenContent() {
                    isShowingAd.value = true
                }
            }

            //set preference save adsTime for open ads frequency
            prefs.setLong("PREF_LAST_OPEN_ADS", System.currentTimeMillis() / 1000)
            // The time is saved before show, so a failed show still counts against the frequency.
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            currentActivity?.let {
                appOpenAd?.show(it)
            }
        } else {
            Log.d(LOG_TAG, "Can not show ad.")
            // With no usable ad a load starts. When it finishes, the ad shows at once on whichever
            // activity is current then.
            fetchAd()
        }
    }

    private fun fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = Date().time
                showAdIfAvailable()
            }

            // No retry here; the next attempt comes with the next foreground start.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.d(LOG_TAG, loadAdError.message)
            }
        }
        loadCallback?.let {
            AppOpenAd.load(
                    myApplication, AD_UNIT_ID, adRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, it)
        }
    }

    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    /** Utility method to check if ad was loaded less than n hours ago.  */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // Four hours is 14,400,000 ms. An older ad counts as unavailable and is replaced by the
        // next fetch.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Check if ad exists and can be shown.  */
    fun isAdAvailable(): Boolean {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Any activity's destroy clears this, even one that is not current. onStart then skips the
        // ad until another activity starts or resumes.
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    companion object {
        private const val LOG_TAG = "AppOpenManager"
        private const val AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID"
    }
}
