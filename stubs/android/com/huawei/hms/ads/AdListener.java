// Stand-in for the Huawei HMS Ads SDK (ads-lite), which can't be had here.
// Banner events; the stand-in calls these on the main looper after loadAd returns.
package com.huawei.hms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }
}
