// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// Base of the full-screen ad load callbacks; called on the main looper after load() returns.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
