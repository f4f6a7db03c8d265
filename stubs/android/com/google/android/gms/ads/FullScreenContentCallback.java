// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// Events of a shown full-screen ad; the stand-in calls them on the main looper after show() returns.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
