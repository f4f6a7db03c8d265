// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// The error handed to onAdFailedToLoad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
