// Stand-in for the evlerio IMAd SDK (imadsdk), which can't be had here.
// A loaded ad: its view is a placeholder TextView "Ad" on a solid grey background, full width
// and 250 dp high, hidden until show(). Tapping it reports adWasClicked to the event callback
// given to the load. destroy() detaches the view; it reports nothing.
package com.evlerio.imadsdk.engage.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerio.imadsdk.core.ad.AdUnit;
import com.evlerio.imadsdk.engage.IMAdEngage;

public class EngageAd extends AdUnit {

    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final int PLACEHOLDER_HEIGHT_DP = 250;

    private final TextView view;

    public EngageAd(Context context, String zoneId, IMAdEngage.AdEventCallback eventCallback) {
        super(zoneId);
        view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        view.setVisibility(View.INVISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.round(PLACEHOLDER_HEIGHT_DP * density)));
        if (eventCallback != null) {
            view.setOnClickListener(v -> eventCallback.adWasClicked(this));
        }
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        view.setOnClickListener(null);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
