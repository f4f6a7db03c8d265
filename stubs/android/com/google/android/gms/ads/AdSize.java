// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// An ad size in dp. The inline adaptive size keeps the asked width and takes a fixed
// 250 dp height (capped at the screen height), standing for the height a served ad would have.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    private static final int ADAPTIVE_HEIGHT_DP = 250;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int height = screenHeightDp > 0 ? Math.min(ADAPTIVE_HEIGHT_DP, screenHeightDp) : ADAPTIVE_HEIGHT_DP;
        return new AdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
