/*
 * Checks whether Google Play services can be used with the given context.
 */
package com.wellavio.SinarLife.helper;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class HmsGmsUtil {

    private HmsGmsUtil() {}
    public static final HmsGmsUtil INSTANCE = new HmsGmsUtil();

    public static boolean isGmsAvailable(Context appContext) {
        // A null context gives false without reaching the Play services check, and any result
        // other than SUCCESS, such as services missing or out of date, also gives false.
        return (appContext == null) ? false : (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS);
    }
}
