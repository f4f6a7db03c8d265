// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// Load callback of InterstitialAd.load(); called on the main looper.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
