/*
 * Shows server-provided prayer zones in a plain list: the view model fetches them, its LiveData
 * refills the list the adapter wraps, and a tap saves that zone in preferences, sets
 * PRAYER_TIME_MY_LOCATION to false and closes the screen.
 */
package com.wellavio.SinarLife.prayer

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.model.Zone
import com.wellavio.SinarLife.viewmodel.PrayerTimeViewModel

/**
 * Lists the prayer zones from the server; tapping one stores it as the chosen zone and returns.
 */
class LocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prayer_location)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The adapter and the click listener share this list, so a clicked position indexes the
        // same zone its row shows.
        val zones = mutableListOf<Zone>()
        // Each row shows Zone.toString, the city names of the zone.
        val adapter = ArrayAdapter(this, R.layout.item_prayer_zone, zones)
        val listView = findViewById<ListView>(R.id.list_zone)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            SinarApp.prefs!!.setZone("PRAYER_TIME_ZONE", zones[position])
            SinarApp.prefs!!.setBoolean("PRAYER_TIME_MY_LOCATION", false)
            finish()
        }

        val prayerTimeViewModel = ViewModelProvider(this).get(PrayerTimeViewModel::class.java)
        prayerTimeViewModel.getLiveZone().observe(this) {
            zones.clear()
            if (it != null) zones.addAll(it)
            adapter.notifyDataSetChanged()
        }
        // Starts the fetch; results arrive through the observer above, so the list stays empty
        // until then.
        prayerTimeViewModel.getPrayerZone()
    }
}
