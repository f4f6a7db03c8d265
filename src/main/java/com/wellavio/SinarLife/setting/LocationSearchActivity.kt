/*
 * Lets the user find an address by typing a place name or by tapping the location button, and
 * lists up to five Geocoder matches in a RecyclerView. Typed text is debounced through a
 * main-looper Handler: every edit cancels the pending lookup and posts it again, so only a pause
 * in typing starts a forward search. The location button runs a chain of checks (permission, then
 * the location setting, then the last known fix) and fills the list by reverse geocoding. The
 * permission result callback and onResume re-enter that chain after the user answers a system
 * prompt.
 */
package com.wellavio.SinarLife.setting

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.wellavio.SinarLife.databinding.ActivityLocationSearchBinding
import com.wellavio.SinarLife.helper.PermissionHelper
import java.io.IOException

class LocationSearchActivity : AppCompatActivity() {

    private var addresses: MutableList<Address> = mutableListOf()

    private lateinit var binding: ActivityLocationSearchBinding
    private lateinit var geocoder: Geocoder
    private lateinit var locationAdapter: LocationAdapter
    private lateinit var permissionHelper: PermissionHelper
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var callPermission = false

    private  var lastTextEdit: Long = 0

    private  val delay: Long = 900 // milliseconds to wait after the user stops typing
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper, so the Geocoder call happens on the UI thread; any exception,
     * including an I/O failure, is only printed and the list keeps its previous entries.
     */
    private val inputFinishChecker = Runnable {
        try {

            // The runnable is posted delay ms after the last edit, so this check normally holds:
            // an edit at t=1000 runs here near t=1900, past the 1400 threshold.
            if (System.currentTimeMillis() > lastTextEdit + delay - 500) {
                addresses = geocoder.getFromLocationName(binding.etSearch.text.toString(), 5)

                try {
                    locationAdapter.setAddress(addresses)
                    locationAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkLocationOn() {
        //check gps on
        if (ContextCompat.checkSelfPermission( this,
                Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

            if (permissionHelper.isLocationEnable(this)) {

                // A null location (no cached fix) leaves both the field and the list unchanged.
                fusedLocationClient.lastLocation.addOnSuccessListener {

                    if (it != null) {
                        // Setting the text fires the watcher, which posts a forward search of the
                        // coordinate string; removing the callback right after cancels it, so the
                        // reverse geocode below is what fills the list.
                        binding.etSearch.setText("${it.latitude},${it.longitude}")
                        handler.removeCallbacks(inputFinishChecker)

                        try {
                            addresses = geocoder.getFromLocation(it.latitude, it.longitude, 5)
                            locationAdapter.setAddress(addresses)
                            locationAdapter.notifyDataSetChanged()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                }
            } else {
                // Lets onResume retry the whole check once the user returns from the location
                // settings prompt.
                callPermission = true
                permissionHelper.enableLocation(this  )
            }

        }
    }

    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission( this,
                Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
            checkLocationOn()
        } else {
            //request permission
            permissionHelper.requestLocationPermission()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationSearchBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        geocoder = Geocoder(this )
        setSupportActionBar(binding.toolbarSearch)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        //navigate back
        binding.toolbarSearch.setNavigationOnClickListener {
            onBackPressed()
        }
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerview.layoutManager = linearLayoutManager
        locationAdapter = LocationAdapter(this, addresses)
        binding.recyclerview.adapter = locationAdapter


        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field posts nothing, and onTextChanged has already removed the pending
                // lookup, so clearing the text cancels the search and leaves the old results
                // shown.
                if (!s.isNullOrEmpty()){
                    lastTextEdit = System.currentTimeMillis()
                    handler.postDelayed(inputFinishChecker, delay)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs before afterTextChanged on each edit, so a new edit drops the queued lookup
                // before another is posted.
                handler.removeCallbacks(inputFinishChecker)
            }
        })

        permissionHelper = PermissionHelper(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this )

        //location button
        binding.ivLocation.setOnClickListener {
            checkPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            99 -> {
                // Re-checks the live permission before continuing; a denied or cancelled request
                // (empty grantResults) ends the chain silently.
                if ((grantResults.isNotEmpty()) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ((ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED)) {
                        checkLocationOn()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (callPermission) {
            // Cleared before checking, so a later resume with no new settings prompt does not
            // retry again.
            callPermission = false
            checkPermission()
        }
    }
}
