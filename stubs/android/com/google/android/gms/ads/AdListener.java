// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// Banner events; the stand-in calls these on the main looper after loadAd returns.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
