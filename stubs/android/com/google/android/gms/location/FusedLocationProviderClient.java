// Stand-in for Google Play services location (play-services-location), which needs the Play
// services app and so can't be used here. getLastLocation() answers from Android's own
// LocationManager: the newest of getLastKnownLocation() over all its providers (on a tie, the
// more accurate), or null when none has a fix. Without location permission the Task fails with
// the SecurityException. The Task is already complete; its listeners run on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Tasks.forResult(null);
        }
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || isBetter(location, best))) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(best);
    }

    private static boolean isBetter(Location candidate, Location current) {
        if (candidate.getTime() != current.getTime()) {
            return candidate.getTime() > current.getTime();
        }
        float candidateAccuracy = candidate.hasAccuracy() ? candidate.getAccuracy() : Float.MAX_VALUE;
        float currentAccuracy = current.hasAccuracy() ? current.getAccuracy() : Float.MAX_VALUE;
        return candidateAccuracy < currentAccuracy;
    }
}
