// Stand-in for the evlerio IMAd SDK (imadsdk), which can't be had here.
// Optional display settings for IMAdEngage.load(): the screen area a rich-media ad may use.
// The stand-in's placeholder does not depend on it.
package com.evlerio.imadsdk.engage;

import android.graphics.RectF;

public class EngageAdConfiguration {

    private final RectF availableArea;

    private EngageAdConfiguration(RectF availableArea) {
        this.availableArea = availableArea;
    }

    public static class Builder {

        private RectF availableArea;

        public Builder setAvailableAre(RectF availableArea) {
            this.availableArea = availableArea;
            return this;
        }

        public EngageAdConfiguration build() {
            return new EngageAdConfiguration(availableArea);
        }
    }
}
