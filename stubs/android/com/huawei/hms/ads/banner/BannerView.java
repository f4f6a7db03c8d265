// Stand-in for the Huawei HMS Ads SDK (ads-lite), which can't be had here.
// A banner view with no network: loadAd() "serves" a placeholder, a TextView "Ad" on a solid
// grey background sized to the banner size (dp), then calls AdListener.onAdLoaded(). A load
// without an ad id or banner size calls onAdFailed(1) (invalid request) instead. Results are
// posted on the main looper after loadAd() returns, and go to whichever listener is set when
// they are delivered.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {

    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final int ERROR_INVALID_REQUEST = 1;

    private String adId;
    private BannerAdSize bannerAdSize;
    private AdListener adListener;

    public BannerView(Context context) {
        super(context);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        final String id = adId;
        final BannerAdSize size = bannerAdSize;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (id == null || id.isEmpty() || size == null) {
                if (listener != null) {
                    listener.onAdFailed(ERROR_INVALID_REQUEST);
                }
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            placeholder.setBackgroundColor(PLACEHOLDER_COLOR);
            removeAllViews();
            addView(placeholder, new LayoutParams(
                    Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }
}
