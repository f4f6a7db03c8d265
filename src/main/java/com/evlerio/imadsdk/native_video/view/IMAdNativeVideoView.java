/*
 * FrameLayout subclass holding one settable Callback; its protected constructor allows creation
 * only from subclasses or this package.
 */
package com.evlerio.imadsdk.native_video.view;

import android.widget.FrameLayout;

public class IMAdNativeVideoView extends FrameLayout {

    private Callback callback;

    protected IMAdNativeVideoView() {
        super(null);
    }

    public interface Callback {

    }

    /**
     * Overwrites any earlier callback; passing null clears it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
