// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// An ad request carrying nothing: the stand-in serves placeholder ads without targeting.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
