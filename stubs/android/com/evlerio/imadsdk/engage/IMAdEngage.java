// Stand-in for the evlerio IMAd SDK (imadsdk), which can't be had here.
// The ad engine, made once with new IMAdEngage(context). load() serves, with no network, an
// EngageAd whose view is a placeholder: it is handed to AdLoadCallback.adReady() on the main
// looper after load() returns (adFailed() instead when the zone id is null or empty).
package com.evlerio.imadsdk.engage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlerio.imadsdk.core.ad.TargetProperties;
import com.evlerio.imadsdk.core.task.AdExecutor;
import com.evlerio.imadsdk.engage.ad.EngageAd;

public class IMAdEngage {

    private final Context appContext;

    public IMAdEngage(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void load(Context context, String zoneId, TargetProperties targetProperties,
            AdExecutor.AdLoadCallback loadCallback, AdEventCallback eventCallback,
            EngageAdConfiguration configuration) {
        final Context viewContext = context != null ? context : appContext;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadCallback == null) {
                return;
            }
            if (zoneId == null || zoneId.isEmpty()) {
                loadCallback.adFailed(zoneId, new IllegalArgumentException("No zone id"));
            } else {
                loadCallback.adReady(new EngageAd(viewContext, zoneId, eventCallback));
            }
        });
    }

    /** Events of a loaded ad. The stand-in reports only adWasClicked, when its placeholder is tapped. */
    public interface AdEventCallback {

        void adActionWillBegin(EngageAd ad);

        void adActionWillLeaveApplication(EngageAd ad);

        void adDidBeginPreview(EngageAd ad);

        void adDidCancelExpand(EngageAd ad);

        void adDidCloseExpanded(EngageAd ad);

        void adDidEndPreview(EngageAd ad);

        void adDidExpand(EngageAd ad);

        void adDidUnload(EngageAd ad);

        void adWasClicked(EngageAd ad);
    }
}
