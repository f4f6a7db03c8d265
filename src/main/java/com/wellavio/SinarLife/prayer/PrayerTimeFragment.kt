/*
 * Shows one day's prayer times from a list supplied by an activity-scoped view model, and lets the
 * user switch the alert mode for each prayer. Each non-empty emission of the live list is copied
 * into prayerTimeList, the index is reset, and the first day is shown. The same emission fills in
 * the location label, reschedules alarms and saves the list to preferences. The arrow buttons and
 * the selected-date observer move index within that copy. Taps on the alert icons go through
 * alertChange, which writes the new mode to preferences, redraws the icon and sets alarmChanges so
 * that onPause reschedules alarms.
 */
package com.wellavio.SinarLife.prayer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.FragmentPrayerTimeBinding
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.PrayerTime
import com.wellavio.SinarLife.model.Zone
import com.wellavio.SinarLife.viewmodel.PrayerNotificationViewModel
import com.wellavio.SinarLife.viewmodel.PrayerTimeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PrayerTimeFragment : Fragment() {
    /**
     * Backing field for binding: set in onCreateView and cleared in onDestroyView, so no view is
     * held after the view is destroyed.
     */
    private var _binding: FragmentPrayerTimeBinding? = null
    private lateinit var prayerTimeViewModel: PrayerTimeViewModel
    private lateinit var prayerNotificationViewModel: PrayerNotificationViewModel
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView, so it is
     * only touched from view callbacks and listeners.
     */
    private val binding get() = _binding!!
    /**
     * Resolved on first use; throws if SinarApp.prefs is still null at that point.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }
    /**
     * Position in prayerTimeList of the day on screen; the arrow guards keep it within 0 to size -
     * 1.
     */
    private var index: Int = 0
    /**
     * Local copy of the latest non-empty emission, so paging and date selection work without
     * reading the LiveData again; onPause also hands it to setPrayerAlarm.
     */
    private val prayerTimeList = arrayListOf<PrayerTime>()
    /**
     * Set to true by alertChange and never cleared here, so after the first icon tap every later
     * onPause reschedules alarms.
     */
    private var alarmChanges: Boolean = false

    companion object {
        fun newInstance(): PrayerTimeFragment {
            return PrayerTimeFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() returns the same view model instances to every fragment of
        // the host activity, so a date or list set elsewhere reaches these observers.
        prayerTimeViewModel = ViewModelProvider(requireActivity()).get(PrayerTimeViewModel::class.java)
        prayerNotificationViewModel = ViewModelProvider(requireActivity()).get(PrayerNotificationViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPrayerTimeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Set alarm ketika keluar dari fragment kalau ada
     * perubahan yang dibuat pada alert azan.
     */
    override fun onPause() {
        // prayerTimeList is empty if no data has arrived yet, and that empty list is what gets
        // passed on.
        super.onPause()
        if (alarmChanges)
            prayerNotificationViewModel.setPrayerAlarm(requireContext(), prayerTimeList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null or empty emissions are ignored, so the previous list and the day on screen are
        // kept.
        prayerTimeViewModel.getLivePrayerTime().observe(viewLifecycleOwner) { prayerTimes ->
            if (!prayerTimes.isNullOrEmpty()) {
                // reset index ke 0
                index = 0
                // clear list sebelum salin list baru
                prayerTimeList.clear()
                prayerTimeList.addAll(prayerTimes)
                // Given the whole list, so the view model can pick the next prayer across days.
                setNextPrayer(prayerTimes)
                // After the reset this always shows the first day of the new list, and the zone
                // label comes from that same entry.
                setPrayerTime(prayerTimes[index])
                setZoneName(prayerTimes[index].zone)
                // Alarms are rescheduled on every non-empty emission, whether or not alarmChanges
                // is set.
                prayerNotificationViewModel.setPrayerAlarm(requireContext(), prayerTimes)
                // Stores the list under this key in preferences, replacing the previous one.
                prefs.setPrayerTimes("PRAYER_TIME_LIST", prayerTimes)
            }
        }

        prayerTimeViewModel.getSelectedDate().observe(viewLifecycleOwner) { selectedDate ->
            if (selectedDate != null) {
                // Dates are matched by exact equality, so the selected date must equal a PrayerTime date
                // exactly. If nothing matches, the shown day and index stay as they are.
                val pos = prayerTimeList.indexOfFirst { it.date == selectedDate}
                if (pos >= 0){
                    index = pos
                    setPrayerTime(prayerTimeList[index])
                }
            }
        }

        // Imsak and Syuruk default to DEFAULT_SOUND and the other prayers to AZAN_SOUND when
        // nothing is stored. The same defaults are repeated in the click handlers and in the
        // NO_ALERT branch of alertChange, so a change must be made in all three places.
        val imsakAlert = prefs.getString("IMSAK_ALERT")
        if (imsakAlert.isNullOrEmpty()) {
            setAlertType(binding.ivImsak, PrayerAlertType.DEFAULT_SOUND.name)
        } else {
            setAlertType(binding.ivImsak, imsakAlert)
        }

        val subuhAlert = prefs.getString("SUBUH_ALERT")
        if (subuhAlert.isNullOrEmpty()) {
            setAlertType(binding.ivSubuh, PrayerAlertType.AZAN_SOUND.name)
        } else {
            setAlertType(binding.ivSubuh, subuhAlert)
        }

        val syurukAlert = prefs.getString("SYURUK_ALERT")
        if (syurukAlert.isNullOrEmpty()) {
            setAlertType(binding.ivSyuruk, PrayerAlertType.DEFAULT_SOUND.name)
        } else {
            setAlertType(binding.ivSyuruk, syurukAlert)
        }

        val zohorAlert = prefs.getString("ZOHOR_ALERT")
        if (zohorAlert.isNullOrEmpty()) {
            setAlertType(binding.ivZohor, PrayerAlertType.AZAN_SOUND.name)
        } else {
            setAlertType(binding.ivZohor, zohorAlert)
        }

        val asarAlert = prefs.getString("ASAR_ALERT")
        if (asarAlert.isNullOrEmpty()) {
            setAlertType(binding.ivAsar, PrayerAlertType.AZAN_SOUND.name)
        } else {
            setAlertType(binding.ivAsar, asarAlert)
        }

        val maghribAlert = prefs.getString("MAGHRIB_ALERT")
        if (maghribAlert.isNullOrEmpty()) {
            setAlertType(binding.ivMaghrib, PrayerAlertType.AZAN_SOUND.name)
        } else {
            setAlertType(binding.ivMaghrib, maghribAlert)
        }

        val isyakAlert = prefs.getString("ISYAK_ALERT")
        if (isyakAlert.isNullOrEmpty()) {
            setAlertType(binding.ivIsyak, PrayerAlertType.AZAN_SOUND.name)
        } else {
            setAlertType(binding.ivIsyak, isyakAlert)
        }

        binding.ivLeftArrow.setOnClickListener {
            if (index > 0)
                // Pre-decrement moves before reading: for example, index 1 becomes 0 and the first
                // day is shown.
                setPrayerTime(prayerTimeList[--index])
        }

        binding.ivRightArrow.setOnClickListener {
            // With 7 days, a tap at index 6 does nothing; at index 5 it moves to 6 and shows the
            // last day.
            if (index < prayerTimeList.size - 1)
                setPrayerTime(prayerTimeList[++index])
        }

        binding.tvLocation.setOnClickListener {
            startActivity(Intent(requireActivity(), LocationActivity::class.java))
        }

        binding.ivImsak.setOnClickListener {
            // The mode is read from preferences on each tap rather than from the icon, so the next
            // step always follows the stored value.
            val alert = prefs.getString("IMSAK_ALERT")
            if (alert.isNullOrEmpty()) {
                alertChange(binding.ivImsak, PrayerAlertType.DEFAULT_SOUND.name, "IMSAK_ALERT")
            } else {
                alertChange(binding.ivImsak, alert, "IMSAK_ALERT")
            }
        }

        binding.ivSubuh.setOnClickListener {
            val alert = prefs.getString("SUBUH_ALERT")
            if (alert.isNullOrEmpty()) {
                alertChange(binding.ivSubuh, PrayerAlertType.AZAN_SOUND.name, "SUBUH_ALERT")
            } else {
                alertChange(binding.ivSubuh, alert, "SUBUH_ALERT")
            }
        }

        binding.ivSyuruk.setOnClickListener {
            val alert = prefs.getString("SYURUK_ALERT")
            if (alert.isNullOrEmpty()) {
                alertChange(binding.ivSyuruk, PrayerAlertType.DEFAULT_SOUND.name, "SYURUK_ALERT")
            } else {
                alertChange(binding.ivSyuruk, alert, "SYURUK_ALERT")
            }
        }

        binding.ivZohor.setOnClickListener {
            val alert = prefs.getString("ZOHOR_ALERT")
            if (alert.isNullOrEmpty()) {
                alertChange(binding.ivZohor, PrayerAlertType.AZAN_SOUND.name, "ZOHOR_ALERT")
            } else {
                alertChange(binding.ivZohor, alert, "ZOHOR_ALERT")
            }
        }

        binding.ivAsar.setOnClickListener {
            val alert = prefs.getString("ASAR_ALERT")
            if (alert.isNullOrEmpty()) {
                alertChange(binding.ivAsar, PrayerAlertType.AZAN_SOUND.name, "ASAR_ALERT")
            } else {
                alertChange(binding.ivAsar, alert, "ASAR_ALERT")
            }
        }

        binding.ivMaghrib.setOnClickListener {
            val alert = prefs.getString("MAGHRIB_ALERT")
            if (alert.isNullOrEmpty()) {
                alertChange(binding.ivMaghrib, PrayerAlertType.AZAN_SOUND.name, "MAGHRIB_ALERT")
            } else {
                alertChange(binding.ivMaghrib, alert, "MAGHRIB_ALERT")
            }
        }

        binding.ivIsyak.setOnClickListener {
            val alert = prefs.getString("ISYAK_ALERT")
            if (alert.isNullOrEmpty()) {
                alertChange(binding.ivIsyak, PrayerAlertType.AZAN_SOUND.name, "ISYAK_ALERT")
            } else {
                alertChange(binding.ivIsyak, alert, "ISYAK_ALERT")
            }
        }
    }

    /**
     * Do something bila alert azan diubah
     * @param view ImageView untuk update icon
     * @param currentAlert current alert
     * @param alertKey SharedPref key yang akan diupdate
     */
    private fun alertChange(view: ImageView, currentAlert: String, alertKey: String) {
        // Cycles the mode and stores it under alertKey. For most prayers the order is AZAN_SOUND,
        // then DEFAULT_SOUND, then NO_ALERT, then back to AZAN_SOUND. For Imsak and Syuruk it is
        // DEFAULT_SOUND, then NO_ALERT, then back to DEFAULT_SOUND.
        alarmChanges = true
        when (currentAlert) {
            PrayerAlertType.AZAN_SOUND.name -> {
                prefs.setString(alertKey, PrayerAlertType.DEFAULT_SOUND.name)
                setAlertType(view, PrayerAlertType.DEFAULT_SOUND.name)
            }
            PrayerAlertType.DEFAULT_SOUND.name -> {
                prefs.setString(alertKey, PrayerAlertType.NO_ALERT.name)
                setAlertType(view, PrayerAlertType.NO_ALERT.name)
            }
            PrayerAlertType.NO_ALERT.name -> {
                // The prayer is identified by comparing view references, so this only works for
                // the bound Imsak and Syuruk icons themselves.
                if (view == binding.ivImsak || view == binding.ivSyuruk) {
                    prefs.setString(alertKey, PrayerAlertType.DEFAULT_SOUND.name)
                    setAlertType(view, PrayerAlertType.DEFAULT_SOUND.name)
                } else {
                    prefs.setString(alertKey, PrayerAlertType.AZAN_SOUND.name)
                    setAlertType(view, PrayerAlertType.AZAN_SOUND.name)
                }
            }
            else -> {
                // An unrecognised stored value moves Imsak and Syuruk to NO_ALERT and the other
                // prayers to DEFAULT_SOUND, which puts it back into the normal cycle.
                if (view == binding.ivImsak || view == binding.ivSyuruk) {
                    prefs.setString(alertKey, PrayerAlertType.NO_ALERT.name)
                    setAlertType(view, PrayerAlertType.NO_ALERT.name)
                } else {
                    prefs.setString(alertKey, PrayerAlertType.DEFAULT_SOUND.name)
                    setAlertType(view, PrayerAlertType.DEFAULT_SOUND.name)
                }
            }
        }
    }

    /**
     * untuk set icon warna berdasarkan dengan
     * type sound azan
     * @param imageView imageView
     * @param type PrayerAlertType.Name
     */
    private fun setAlertType(imageView: ImageView, type: String?) {
        // A null or unrecognised type takes the else branch and looks the same as AZAN_SOUND, so a
        // bad stored value still shows the azan icon.
        when (type) {
            PrayerAlertType.AZAN_SOUND.name -> {
                imageView.setImageResource(R.drawable.ic_speaker)
                imageView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.sinar_red))
            }

            PrayerAlertType.DEFAULT_SOUND.name -> {
                // DEFAULT_SOUND is drawn with ic_no_sound tinted dark blue, which is different
                // from the gray NO_ALERT icon.
                imageView.setImageResource(R.drawable.ic_no_sound)
                imageView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.dark_blue))
            }

            PrayerAlertType.NO_ALERT.name -> {
                imageView.setImageResource(R.drawable.ic_round_do_disturb_24)
                imageView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.icon_gray))
            }

            else -> {
                imageView.setImageResource(R.drawable.ic_speaker)
                imageView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.sinar_red))
            }
        }
    }

    /**
     * Method untuk set nama waktu solat seterusnya dan
     * dan juga waktu
     * @param list List<PrayerTime>
     */
    private fun setNextPrayer(list: List<PrayerTime>) {
        // The label shows the next prayer chosen by the view model, but tvTime is set to the
        // current clock time, not to that prayer's time. It is written once per emission and does
        // not tick.
        val result = "${getString(R.string.next_prayer)} ${prayerTimeViewModel.getNextPrayerTime(list)}"
        binding.tvNextPrayer.text = result
        val now = Date()
        // hh is the 12-hour clock and a is the locale's AM/PM marker, so 14:05 shows as "02:05 PM"
        // in an English locale.
        val format: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        binding.tvTime.text = format.format(now)
    }

    /**
     * Method untuk assign value kepada textview
     * @param prayerTime PrayerTime
     */
    private fun setPrayerTime(prayerTime: PrayerTime) {
        // Every field is formatted by the view model; this method only assigns text, and each call
        // replaces all nine views.
        binding.tvDate.text = prayerTimeViewModel.convertDate(prayerTime.date)
        binding.tvIslamicDate.text = prayerTimeViewModel.convertIslamicDate(prayerTime.date)
        binding.tvTimeImsak.text = prayerTimeViewModel.convertTime(prayerTime.imsak)
        binding.tvTimeSubuh.text = prayerTimeViewModel.convertTime(prayerTime.fajr)
        binding.tvTimeSyuruk.text = prayerTimeViewModel.convertTime(prayerTime.syuruk)
        binding.tvTimeZohor.text = prayerTimeViewModel.convertTime(prayerTime.dhuhr)
        binding.tvTimeAsar.text = prayerTimeViewModel.convertTime(prayerTime.asr)
        binding.tvTimeMaghrib.text = prayerTimeViewModel.convertTime(prayerTime.maghrib)
        binding.tvTimeIsyak.text = prayerTimeViewModel.convertTime(prayerTime.isha)
    }

    /**
     * Method untuk set nama lokasi; zone disimpan jika masih kosong
     * @param id String zone dari prayer time
     */
    private fun setZoneName(id: String) {
        // If no zone is stored, the label is left unchanged. A stored zone with an empty zone
        // field is filled with the id from the prayer data and written back.
        val zonaWaktu: Zone? = prefs.getZone("PRAYER_TIME_ZONE")
        if (zonaWaktu != null) {
            if (zonaWaktu.zone.isEmpty()) {
                zonaWaktu.zone = id
                prefs.setZone("PRAYER_TIME_ZONE", zonaWaktu)
            }
            val text = when {
                // When only the state is set, it is shown; when only the city is set, the city is
                // shown; when both are empty, "-,-" is shown.
                zonaWaktu.state.isNotEmpty() && zonaWaktu.city.isEmpty() -> {
                    zonaWaktu.state
                }
                zonaWaktu.city.isNotEmpty() && zonaWaktu.state.isEmpty() -> {
                    zonaWaktu.city
                }
                zonaWaktu.state.isNotEmpty() && zonaWaktu.city.isNotEmpty() -> {
                    // The case-insensitive check avoids repetition: state "Kuala Lumpur" with city
                    // "kuala lumpur" gives "Kuala Lumpur", while "Selangor" with "Shah Alam" gives
                    // "Selangor, Shah Alam".
                    if (zonaWaktu.state.contains(zonaWaktu.city, true)) zonaWaktu.state else "${zonaWaktu.state}, ${zonaWaktu.city}"
                }
                else -> "-,-"
            }

            binding.tvLocation.text = text
        }
    }
}
