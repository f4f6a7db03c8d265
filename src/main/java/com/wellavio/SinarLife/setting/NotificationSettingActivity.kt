/*
 * Runs the notification settings screen, which holds a switch fragment, a location fragment, a
 * two-column topic grid and a chosen push location. Picking a location starts
 * LocationSearchActivity for a result. The returned Address updates the label, is saved in prefs
 * and is sent to the server with the device's FCM token. The switch label follows
 * NotificationEvent posts, which arrive only between onStart and onStop while this activity is
 * registered on EventBus.
 */
package com.wellavio.SinarLife.setting

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.messaging.FirebaseMessaging
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivityNotificationSettingBinding
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.model.Topic
import com.wellavio.SinarLife.networking.RestService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationSettingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNotificationSettingBinding
    private val list = mutableListOf<Topic>()

    /**
     * Request code that onActivityResult checks to tell a location pick apart from other results.
     */
    private val AUTOCOMPLETE_REQUEST_CODE = 1
    /**
     * Resolved on first use, which is in onCreate when the adapter is built. The !! throws if
     * SinarApp.prefs is still null at that point.
     */
    private val prefs : PreferenceHelper by lazy {
        SinarApp.prefs!!
    }

    /**
     * The FCM token must arrive first, so the server call happens only inside the token task's
     * success branch. If the token fetch fails, nothing is sent. Coordinates go as decimal
     * strings, with the platform given as "android".
     */
    private fun updateLocationLatLong(latitude : Double, longitude : Double) {

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result as String

                    val mRestApi = RestService.create()
                    mRestApi.updateLocationLatLong(token, latitude.toString(), longitude.toString(), "android")
                        .enqueue(object : Callback<String>{
                            override fun onFailure(call: Call<String>, t: Throwable) {
                            }

                            override fun onResponse(call: Call<String>, response: Response<String>) {
                                if (response.isSuccessful){
                                    // Logs only when the call succeeded and returned a body.
                                    response.body()?.let {
                                        Log.e(TAG, ":: $it")
                                        Log.e(TAG, "latitude : $latitude")
                                        Log.e(TAG, "longitude : $longitude")
                                    }
                                }
                            }
                        })
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code is handled here. A cancelled pick, or an intent without an
        // "address" extra, leaves the label and prefs unchanged.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK){
                data?.let { intent ->
                    val address = intent.getParcelableExtra<Address>("address")
                    address?.let {
                        binding.locationTxt.text = getString(R.string.receive_push_notification_location) + " " + it.featureName

                        // The network call is async, so prefs.setAddress runs right away without
                        // waiting for the server's reply.
                        updateLocationLatLong(it.latitude, it.longitude)

                        prefs.setAddress(it)

                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarSetting)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = getString(R.string.smart_notification)
        binding.toolbarSetting.setNavigationOnClickListener {
            onBackPressed()
        }

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Sets the label from the stored switch value, with a missing key read as on, as the switch
        // reads it. Later toggles arrive through onNotificationEvent instead.
        if(sharedPreferences.getBoolean(getString(R.string.pref_key_notification_on_off), true)) {
            binding.tvCustomNoti.text = getString(R.string.customize_notification)
        } else {
            binding.tvCustomNoti.text = getString(R.string.customize_notification_off)
        }

        binding.btnSpecifyLocation.setOnClickListener {
            startActivityForResult(
                Intent(this, LocationSearchActivity::class.java),
                AUTOCOMPLETE_REQUEST_CODE
            )

        }

        // Each container is filled with replace, so each holds one instance. The switch fragment's
        // onResume posts the first NotificationEvent, which sets tvCustomNoti.
        supportFragmentManager.beginTransaction().replace(R.id.framelayout_pref_content, NotificationSettingFragment()).commit()
        supportFragmentManager.beginTransaction().replace(R.id.framelayout_pref_location, LocationNotificationFragment()).commit()

        // The adapter shares prefs and this list, which is empty at this point. The grid shows two
        // items per row.
        val adapter = TopicPushAdapter(prefs, list)
        val layoutManager = GridLayoutManager(this, 2)
        binding.recyclerviewPushTopic.layoutManager = layoutManager
        binding.recyclerviewPushTopic.adapter = adapter

        // Restores the saved location label. When the key is absent, the layout's own text stays.
        prefs.getString("PREF_ADDRESS_PUSH")?.let {
            binding.locationTxt.text = getString(R.string.receive_push_notification_location) + " " + it
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(event: NotificationEvent?) {
        // A null event counts as off, so the label falls back to the off text.
        var isOn = false
        if (event != null) {
            isOn = event.isOn
        }
        if (isOn) {
            binding.tvCustomNoti.text =
                getString(R.string.customize_notification)
        } else {
            binding.tvCustomNoti.text = getString(R.string.customize_notification_off)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is reported on every resume, which includes coming back from
        // LocationSearchActivity.
        SinarAnalytic.sendAnalytics(getString(R.string.nav_drawer_notifikasi_pintar), this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop. Events posted while the activity is stopped do not
        // reach this screen.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    companion object {
        private val TAG: String = NotificationSettingActivity::class.java.simpleName
    }
}
