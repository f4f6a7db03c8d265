// Stand-in for the evlerio IMAd SDK (imadsdk), which can't be had here.
// Base of the ads the engine hands to AdExecutor.AdLoadCallback.adReady(); knows its zone id.
package com.evlerio.imadsdk.core.ad;

public abstract class AdUnit {

    private final String zoneId;

    protected AdUnit(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
