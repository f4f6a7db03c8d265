/*
 * Settings screen for the current-location push switch. Turning the switch on first makes sure
 * device location is enabled, then asks for fine-location permission through Dexter. Once
 * permission is granted, it sends the last known coordinates, together with the Firebase messaging
 * token, to the backend. The Dexter request is built once in onAttach and reused by the click
 * handler and onResume. A flag set in the click path makes onResume run the check after the user
 * comes back from enabling location. While started, the fragment listens on EventBus for
 * NotificationEvent, which enables the switch or clears and disables it.
 */
package com.wellavio.SinarLife.setting

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference

import com.google.android.gms.location.LocationServices
import com.google.firebase.messaging.FirebaseMessaging
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.helper.PermissionHelper
import com.wellavio.SinarLife.networking.RestService
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterBuilder
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationNotificationFragment : PreferenceFragmentCompat() {

    companion object {
        private val TAG = LocationNotificationFragment::class.java.simpleName
    }

    private lateinit var permissionHelper: PermissionHelper
    /**
     * Set when the user is sent to enable location. onResume consumes it so the permission check
     * runs once on return.
     */
    private var callPermission = false
    /**
     * Assigned in onAttach; calling check before that throws UninitializedPropertyAccessException.
     */
    private lateinit var dexterBuilder: DexterBuilder
    private fun buildPermissionRequest() {
        // Created once here and captured by the listener, so every later grant reuses this client.
        val fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(requireContext())
        dexterBuilder = Dexter.withContext(this@LocationNotificationFragment.context).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(object : PermissionListener {
            override fun onPermissionDenied(deniedResponse: PermissionDeniedResponse?) {
                Log.e(TAG, "onPermissionDenied :: ${deniedResponse?.requestedPermission}")
            }

            override fun onPermissionGranted(grantedResponse: PermissionGrantedResponse?) {
                Log.e(TAG, "onPermissionGranted")
                // Grant state is checked again directly because lastLocation needs a location
                // permission. Fine or coarse passes this test, though only fine is requested.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


                    // lastLocation can deliver null when there is no cached fix, e.g. right after
                    // location is switched on. In that case it only logs and sends nothing.
                    fusedLocationClient.lastLocation
                            .addOnSuccessListener { location: Location? ->
                                location?.let {

                                    // The token is fetched asynchronously, and the backend update
                                    // runs only if this task succeeds. A failed task is dropped
                                    // without a log.
                                    FirebaseMessaging.getInstance().token.addOnCompleteListener {
                                        if (it.isSuccessful) {
                                            val token = it.result
                                            val api = RestService.create()
                                            // Coordinates go out as their Double text, e.g. 3.139
                                            // becomes "3.139", along with the token and a literal
                                            // platform string.
                                            api.updateLocationLatLong(token, location.latitude.toString(), location.longitude.toString(), "android").enqueue(object : Callback<String> {
                                                override fun onResponse(call: Call<String>, response: Response<String>) {
                                                    // Only a successful response with a body is logged;
                                                    // error responses produce no output.
                                                    if (response.isSuccessful) {
                                                        response.body()?.let {
                                                            Log.e(TAG, ":: $it")
                                                            Log.e(TAG, "latitude : ${location.latitude}")
                                                            Log.e(TAG, "longitude : ${location.longitude}")
                                                        }
                                                    }
                                                }

                                                override fun onFailure(call: Call<String>, t: Throwable) {

                                                }
                                            })
                                        }
                                    }
                                } ?: run {
                                    Log.e(TAG, "location is null")
                                }

                            }
                }
            }

            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                Log.e(TAG, "onPermissionRationaleShouldBeShown")
                // Goes straight on to the system dialog without showing any rationale screen.
                token?.continuePermissionRequest()
            }
        })


    }

    /**
     * Builds the helper and the Dexter request here, before any click or resume can use them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        permissionHelper = PermissionHelper(requireActivity())
        buildPermissionRequest()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_location_notification, rootKey)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(event: NotificationEvent?) {
        // The switch is looked up by key on each event. If it is missing, the null-aware calls
        // below do nothing.
        val current = findPreference<SwitchPreference>(getString(R.string.pref_key_current_location_push))
        // A null event is treated like one with isOn false: the switch is unchecked and disabled
        // so it cannot stay on.
        if (event != null && event.isOn) {
            current?.isEnabled = true
        } else {
            current?.isChecked = false
            current?.isEnabled = false
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {

        return preference?.let {
            val currentPref: TwoStatePreference? = findPreference(getString(R.string.pref_key_current_location_push))
            // Only the current-location key is handled; that click is consumed with true, and any
            // other key returns false.
            return@let when (it.key) {
                getString(R.string.pref_key_current_location_push) -> {
                    // isChecked already holds the new state when the click arrives. So this runs
                    // only when the switch is turned on; turning it off sends nothing.
                    if (currentPref != null && currentPref.isChecked) {
                        if (permissionHelper.isLocationEnable(requireContext())) {
                            //check permission
                            dexterBuilder.check()
                        } else {
                            // Set before opening location enabling so that onResume, on return,
                            // runs the permission check.
                            callPermission = true
                            permissionHelper.enableLocation(requireContext())
                        }
                    }
                    true
                }
                else -> false

            }
        } ?: super.onPreferenceTreeClick(preference)

    }

    override fun onResume() {
        super.onResume()
        if (callPermission) {
            // Cleared before the check so a later resume does not repeat the request. The check
            // runs whether or not the user actually enabled location.
            callPermission = false
            dexterBuilder.check()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop so events arrive only while the fragment is started;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
