// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// An Ad Manager request carrying nothing; built with new AdManagerAdRequest.Builder().build().
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
