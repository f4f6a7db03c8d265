// Stand-in for the Huawei HMS Ads SDK (ads-lite), which can't be had here.
// An ad request carrying nothing: the stand-in serves placeholder ads without targeting.
package com.huawei.hms.ads;

public class AdParam {

    private AdParam() {
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
