/*
 * Location helpers bound to one activity. One checks whether any location provider is switched on,
 * one prompts the user to open the location settings, and one asks for runtime location
 * permission.
 */
package com.wellavio.SinarLife.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

class PermissionHelper(private val activity: Activity) {

    companion object

    /**
     * The dialog is built on the held activity, while the settings screen is started from the
     * passed context. OK dismisses the dialog before launching the settings.
     */
    fun enableLocation(context: Context) {
        AlertDialog.Builder(activity)
                .setTitle("Hidupkan Lokasi")
                .setMessage("Sila hidupkan lokasi untuk mendapatkan lokasi semasa anda")
                .setPositiveButton("OK") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .create()
                .show()
    }

    /**
     * Returns true when either GPS or network location is enabled. Each check is caught on its
     * own, so a provider that fails counts as off without skipping the other check.
     */
    fun isLocationEnable(context: Context): Boolean {
        var isGpsEnabled = false
        var isNetworkEnabled = false
        val locationManager: LocationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace();
        }
        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace();
        }
        if (!isGpsEnabled && !isNetworkEnabled) {
            return false
        } else {
            return true
        }
    }

    /**
     * Results arrive in the activity's permission-result callback with request code 99. From
     * Android 10, background location is a separate permission, so on those versions it is
     * requested alongside fine location.
     */
    fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ),
                    99
            );
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    99
            );
        }
    }
}
