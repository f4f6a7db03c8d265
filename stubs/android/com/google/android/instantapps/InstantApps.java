// Stand-in for the Instant Apps library (com.google.android.instantapps:instantapps), which
// can't be had here.
// Answers as an installed app: it is never an instant app, so there is no install prompt to show
// (showInstallPrompt shows nothing and returns false).
package com.google.android.instantapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class InstantApps {

    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        return false;
    }

    public static boolean showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode,
            String referrer) {
        return false;
    }
}
