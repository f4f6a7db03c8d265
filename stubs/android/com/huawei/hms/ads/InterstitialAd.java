// Stand-in for the Huawei HMS Ads SDK (ads-lite), which can't be had here.
// An interstitial that the app only creates and loads: loadAd() does nothing (no network), as
// the app neither listens for the result nor shows the ad.
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adId;

    public InterstitialAd(Context context) {
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam adParam) {
    }
}
