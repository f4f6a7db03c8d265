/*
 * Shows prayer times for either the device's current location or a saved zone, and chooses between
 * them each time the screen resumes. onResume reads stored preferences. When nothing usable is
 * stored, it opens a dialog that either starts LocationActivity or runs the Dexter location
 * permission request built in onCreate. A granted request reads the last known location, stores
 * its coordinates and a geocoded zone, and passes the coordinates to the view model.
 * buildPermissionRequest must run before any dexterBuilder.check call, because that field is
 * lateinit.
 */
package com.wellavio.SinarLife.prayer

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.LocationServices
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivityPrayerTimeBinding
import com.wellavio.SinarLife.helper.PermissionHelper
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.Zone
import com.wellavio.SinarLife.viewmodel.PrayerTimeViewModel
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterBuilder
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class PrayerTimeActivity : AppCompatActivity() {
    private val TAG = PrayerTimeActivity::class.java.simpleName
    /**
     * Forced unwrap: the first access throws if SinarApp.prefs is still null.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }
    /**
     * Kept so that onResume and a successful location lookup can dismiss the dialog instead of
     * leaving it over the results.
     */
    private var setupAlert: AlertDialog? = null
    /**
     * Set when the user picks the current location while location services are off; the next
     * onResume then runs the permission check once instead of reopening the dialog.
     */
    private var callPermission = false
    private lateinit var binding: ActivityPrayerTimeBinding
    private lateinit var prayerTimeViewModel: PrayerTimeViewModel
    private lateinit var permissionHelper: PermissionHelper
    /**
     * Built once in buildPermissionRequest and reused for every check() call.
     */
    private lateinit var dexterBuilder: DexterBuilder

    private fun buildPermissionRequest() {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val permissionListener = object : MultiplePermissionsListener {
            @SuppressLint("MissingPermission")
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                Log.d(TAG, "onPermissionGranted")
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                // The report's contents are ignored and the permissions are checked again; either
                // fine or coarse is enough. If neither is granted, nothing happens and no dialog
                // is reopened.
                if (ContextCompat.checkSelfPermission(this@PrayerTimeActivity,
                                permissions[0]) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this@PrayerTimeActivity,
                                permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                    // lastLocation can be null when there is no recent fix; in that case it is
                    // only logged, and any open setup dialog stays up.
                    fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                        if (location != null) {
                            setupAlert?.dismiss()
                            // For example, 3.139 and 101.6869 become "3.139,101.6869", the form
                            // that getPrayerTimeByLocation splits again.
                            val latLon = location.latitude.toString() + "," + location.longitude.toString()
                            Log.d(TAG, "latLon $latLon")
                            prefs.setString("PRAYER_TIME_LAT_LON", latLon)

                            val geoCoder = Geocoder(this@PrayerTimeActivity, Locale.getDefault())
                            // Offline or without a geocoding service there is no address, as for
                            // an empty result.
                            val address = try {
                                geoCoder.getFromLocation(location.latitude, location.longitude, 1)
                            } catch (e: IOException) {
                                null
                            } ?: listOf()
                            // Uses the first address's admin area and locality, with blanks when
                            // either is missing; an empty list gives a default Zone().
                            val zone = if (address.size > 0) {
                                Zone(address[0].adminArea ?: "", city = address[0].locality ?: "")
                            } else {
                                Zone()
                            }
                            prefs.setZone("PRAYER_TIME_ZONE", zone)

                            getPrayerTimeByLocation(latLon)
                        } else {
                            Log.d(TAG, "location is null")
                        }
                    }
                }
            }

            override fun onPermissionRationaleShouldBeShown(list: MutableList<PermissionRequest>, token: PermissionToken?) {
                Log.d(TAG, "onPermissionRationaleShouldBeShown")
                // Continues without showing any rationale, so the permission request carries on
                // straight away.
                token?.continuePermissionRequest()
            }

        }
        dexterBuilder = Dexter.withContext(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(permissionListener)
    }

    private fun getPrayerTimeByLocation(latLon: String) {
        // Input without a comma, or with a part that is not a number, is silently ignored; parts
        // after the second are dropped.
        try {
            if (latLon.isNotEmpty()) {
                Log.d(TAG, "latLon : $latLon")
                val strArray = latLon.split(",").toTypedArray()
                if (strArray.size > 1) {
                    val lat = strArray[0].toDouble()
                    val lon = strArray[1].toDouble()
                    prayerTimeViewModel.getPrayerTime(lat, lon)
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    private fun getPrayerTimeByZone(zone: String) {
        prayerTimeViewModel.getPrayerTime(zone)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrayerTimeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Scoped to this activity, so it survives configuration changes.
        prayerTimeViewModel = ViewModelProvider(this).get(PrayerTimeViewModel::class.java)
        permissionHelper = PermissionHelper(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_round_keyboard_arrow_left_24)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed();
        }

        val fragment = PrayerTimeFragment.newInstance()
        // commitNow attaches the fragment synchronously, before the rest of onCreate runs.
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, fragment)
                .commitNow()

        // Must come before onResume, which may call dexterBuilder.check.
        buildPermissionRequest()

        // Selectable dates run from today up to December of the current year
        val today = MaterialDatePicker.todayInUtcMilliseconds()
        val datePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Pilih tarikh")
                .setCalendarConstraints(CalendarConstraints.Builder()
                        .setStart(today)
                        .setEnd(Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                            // Copies today and sets the month to December while keeping the day,
                            // so 15 March ends on 15 December. If today is 10 December, the end is
                            // 10 December and only today can be picked.
                            timeInMillis = today
                            set(Calendar.MONTH, 11)
                        }.timeInMillis)
                        .build())
                .build()
        binding.ivCalendar.setOnClickListener {
            datePicker.show(supportFragmentManager, "date picker")
        }
        datePicker.addOnPositiveButtonClickListener {
            // The selection is the chosen day's UTC midnight in milliseconds; it is handed to the
            // view model unchanged.
            val selectedDate = datePicker.selection
            if (selectedDate != null) {
                prayerTimeViewModel.setSelectedMillis(selectedDate)
            }
        }
    }

    private fun setupLocation() {
        // Not cancelable, so the user must choose either the current location or LocationActivity.
        // The current-location branch also sets PRAYER_TIME_MY_LOCATION, which steers the next
        // onResume.
        setupAlert = AlertDialog.Builder(this)
                .setTitle("Tetapkan Lokasi Anda")
                .setMessage("Sila tetapkan lokasi untuk mendapatkan waktu solat di kawasan anda")
                .setNegativeButton(
                        "Lokasi semasa"
                ) { _: DialogInterface?, _: Int ->
                    prefs.setBoolean("PRAYER_TIME_MY_LOCATION", true)
                    // When location services are on, permissions are checked at once. Otherwise
                    // the user is asked to enable them, and the flag lets the onResume after
                    // returning run the check.
                    if (permissionHelper.isLocationEnable(this)) {
                        dexterBuilder.check()
                    } else {
                        callPermission = true
                        permissionHelper.enableLocation(this)
                    }
                }
                .setPositiveButton(
                        "Pilih lokasi"
                ) { _: DialogInterface?, _: Int -> startActivity(Intent(this, LocationActivity::class.java)) }
                .setCancelable(false)
                .create()
        setupAlert?.show()
    }

    override fun onResume() {
        super.onResume()
        // Any dialog from an earlier pass is closed before setupLocation possibly creates a new
        // one.
        setupAlert?.dismiss()
        // The current-location mode uses the stored coordinates and ignores the stored zone.
        if (prefs.getBoolean("PRAYER_TIME_MY_LOCATION")) {
            val latLon = prefs.getString("PRAYER_TIME_LAT_LON")
            if (latLon.isNullOrEmpty()) {
                if (callPermission) {
                    // Cleared first, so a later resume that still lacks coordinates reopens the
                    // dialog instead of looping on the permission check.
                    callPermission = false
                    dexterBuilder.check()
                } else {
                    setupLocation()
                }
            } else {
                getPrayerTimeByLocation(latLon)
            }
        } else {
            val zone = prefs.getZone("PRAYER_TIME_ZONE")
            // A null zone means nothing has been chosen yet, so the user is asked to set a
            // location.
            if (zone == null) {
                setupLocation()
            } else {
                getPrayerTimeByZone(zone.zone)
            }
        }

    }
}
