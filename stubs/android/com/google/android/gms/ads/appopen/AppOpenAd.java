// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// An app open ad with no network: load() hands a new ad to onAdLoaded (or onAdFailedToLoad when
// the ad unit id is null or empty) on the main looper; showing it is FullScreenAd's.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
            AppOpenAdLoadCallback loadCallback) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit ID."));
            } else {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    /** Load callback of AppOpenAd.load(); called on the main looper. */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
