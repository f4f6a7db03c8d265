// Stand-in for the evlerio IMAd SDK (imadsdk), which can't be had here.
// Holds the load-result callback of IMAdEngage.load(); the stand-in calls it on the main looper.
package com.evlerio.imadsdk.core.task;

import com.evlerio.imadsdk.core.ad.AdUnit;

public final class AdExecutor {

    private AdExecutor() {
    }

    public interface AdLoadCallback {

        void adReady(AdUnit unit);

        void adFailed(String zoneId, Exception cause);
    }
}
