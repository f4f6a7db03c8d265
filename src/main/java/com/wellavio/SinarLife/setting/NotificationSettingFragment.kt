/*
 * Hosts the notification on/off switch from R.xml.preference_notification_settings. It keeps the
 * switch summary, the FCM "ALL" topic subscription and EventBus listeners in step with that
 * switch. The state is read from default shared preferences, with on as the default. onResume
 * posts the stored state as a NotificationEvent. Each tap on the switch posts the new state and
 * subscribes to or unsubscribes from the topic.
 */
package com.wellavio.SinarLife.setting

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.google.firebase.messaging.FirebaseMessaging
import com.wellavio.SinarLife.R
import org.greenrobot.eventbus.EventBus

class NotificationSettingFragment : PreferenceFragmentCompat() {

    private lateinit var mContext : Context

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_notification_settings, rootKey)

        val pref = findPreference<SwitchPreference>(getString(R.string.pref_key_notification_on_off))

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // A missing key defaults to on here. The current value is posted in onResume so the
        // listeners match the switch.
        val isOn = sharedPreferences.getBoolean(getString(R.string.pref_key_notification_on_off), true)
        // Only the summary for the current state is set here. The other state's summary is set
        // when the user taps the switch.
        if (isOn){
            pref!!.setSummaryOn(context?.getString(R.string.notification_on))
        } else {
            pref!!.setSummaryOff(context?.getString(R.string.notification_off))
        }



    }

    /**
     * Runs after the activity and LocationNotificationFragment have registered in their onStart.
     */
    override fun onResume() {
        super.onResume()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        EventBus.getDefault().post(NotificationEvent(sharedPreferences.getBoolean(getString(R.string.pref_key_notification_on_off), true)))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    /**
     * The switch has already toggled when this runs, so isChecked holds the new value. Returns
     * true only for the switch key; other preferences get false without calling super.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val pref = findPreference<SwitchPreference>(getString(R.string.pref_key_notification_on_off))
        val isChange = preference.key == getString(R.string.pref_key_notification_on_off)
        if(isChange) {
            // Listeners receive the new state before the summary and the topic subscription
            // change.
            EventBus.getDefault().post(NotificationEvent(pref?.isChecked ?: false));
            if (pref!!.isChecked) {
                pref.setSummaryOn(context?.getString(R.string.notification_on))
                // Topic subscription is asynchronous, and its result is not checked here.
                FirebaseMessaging.getInstance().subscribeToTopic("ALL")
            } else {
                pref.setSummaryOff(context?.getString(R.string.notification_off))
                FirebaseMessaging.getInstance().unsubscribeFromTopic("ALL")
            }
            return true
        }
        return false
    }

    companion object {
        private val TAG: String = NotificationSettingFragment::class.java.getSimpleName()
    }
}
