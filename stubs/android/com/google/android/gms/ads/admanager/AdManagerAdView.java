// Stand-in for the Google Mobile Ads SDK (play-services-ads), which can't be had here.
// A banner view with no network: loadAd() "serves" a placeholder, a TextView "Ad" on a solid
// grey background sized to the ad size (dp), then calls AdListener.onAdLoaded(). A load without
// an ad unit id or ad size calls onAdFailedToLoad() instead. Results are posted on the main
// looper after loadAd() returns, and go to whichever listener is set when they are delivered.
// The real setAdSizes is varargs; here it takes the one size the app assigns as a property.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {

    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSizes;
    private AdSize loadedAdSize;
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(AdSize adSize) {
        this.adSizes = adSize;
    }

    /** The size of the ad on show, or null before an ad has loaded. */
    public AdSize getAdSize() {
        return loadedAdSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest adRequest) {
        final String unitId = adUnitId;
        final AdSize size = adSizes;
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (unitId == null || unitId.isEmpty() || size == null) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(1,
                            "The ad size and ad unit ID must be set before loadAd is called."));
                }
                return;
            }
            showPlaceholder(size);
            loadedAdSize = size;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    private void showPlaceholder(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        placeholder.setBackgroundColor(PLACEHOLDER_COLOR);
        removeAllViews();
        addView(placeholder, new LayoutParams(
                Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
    }
}
