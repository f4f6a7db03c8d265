/*
 * Schedules local notifications for the daily prayer times through AlarmManager. setPrayerAlarm
 * walks the first three PrayerTime entries and parses each of seven times. For every time still in
 * the future, it cancels any alarm under that slot's request code and then calls
 * scheduleNotification with the remaining delay. scheduleNotification picks a channel and sound
 * from the alert type stored in preferences, builds the Notification with a tap action that opens
 * PrayerTimeActivity, and hands it to MyNotificationPublisher through an elapsed-realtime wakeup
 * alarm. Removal and scheduling build the same broadcast intent under the same request code (day
 * of month × 10 + slot id), so the first call targets exactly the alarm the second one sets.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.PrayerTime
import com.wellavio.SinarLife.prayer.MyNotificationPublisher
import com.wellavio.SinarLife.prayer.PrayerAlertType
import com.wellavio.SinarLife.prayer.PrayerTimeActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Keeps no observable state of its own; each call takes the Context it schedules with, and only
 * the lazily read preferences are held.
 */
class PrayerNotificationViewModel(app: Application) : AndroidViewModel(app) {

    private val TAG = PrayerNotificationViewModel::class.java.simpleName
    /**
     * The !! makes the first access throw if SinarApp.prefs is still null. That access happens
     * only when a future prayer time is found and its alert type is read.
     */
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }

    /**
     * Cancels the broadcast PendingIntent for reqCode and any alarm registered with it. The intent
     * and flags mirror the alarm broadcast built in scheduleNotification.
     */
    private fun removeScheduleNotification(context: Context, reqCode: Int) {
        // No extras are added, but PendingIntent matching ignores extras, so with the same reqCode
        // this resolves to the same broadcast PendingIntent that scheduleNotification stores the
        // Notification in.
        val intent = Intent(context, MyNotificationPublisher::class.java)
        val pendingIntent: PendingIntent
        // With FLAG_UPDATE_CURRENT, getBroadcast returns the existing PendingIntent or creates
        // one. Either way the result is cancelled below, so the call never leaves a live
        // PendingIntent behind.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(
                context,
                reqCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                reqCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
        pendingIntent.cancel()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    private fun scheduleNotification(
        context: Context,
        delay: Long,
        reqCode: Int,
        pName: String,
        alertType: String?,
        time: String
    ) {

        // A null alert type (nothing saved yet) still schedules. NO_ALERT schedules nothing, and
        // because the caller has already removed the slot's alarm, that slot ends up with no alarm
        // at all.
        if (alertType == null || alertType != PrayerAlertType.NO_ALERT.name) {
            val CHANNEL_ID: String
            // Every name containing "Subuh", such as "Solat Subuh", gets its own channel id and,
            // further down, the azan_subuh sound. All other prayers share one channel.
            if (pName.contains("Subuh", ignoreCase = true)) {
                CHANNEL_ID =
                    context.getString(R.string.prayer_notification_channel_id_subuh)
            } else {
                CHANNEL_ID = context.getString(R.string.prayer_notification_channel_id)
            }
            val CHANNEL_ID_SILENT =
                context.getString(R.string.default_notification_channel_id)

            val notificationManager = NotificationManagerCompat.from(context)

            val builder: NotificationCompat.Builder
            val alarmNotification: Notification
            val soundUri: Uri
            // The sound is addressed as a raw resource URI built from the package name and the
            // resource id, which is the form both NotificationChannel.setSound and the builder
            // accept.
            if (pName.contains("Subuh", ignoreCase = true)) {
                soundUri =
                    Uri.parse("android.resource://" + context.applicationContext.packageName + "/" + R.raw.azan_subuh)
            } else {
                soundUri =
                    Uri.parse("android.resource://" + context.applicationContext.packageName + "/" + R.raw.azan)
            }

            // AZAN_SOUND uses the azan channel for every prayer, Imsak and Syuruk included.
            if (alertType == PrayerAlertType.AZAN_SOUND.name) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel: NotificationChannel
                    val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build()
                    if (pName.contains("Subuh", ignoreCase = true)) {
                        notificationChannel = NotificationChannel(
                            CHANNEL_ID,
                            "Prayer Notification Subuh",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    } else {
                        notificationChannel = NotificationChannel(
                            CHANNEL_ID,
                            "Prayer Notification",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    }
                    notificationChannel.enableVibration(true)
                    notificationChannel.setSound(soundUri, audioAttributes)
                    // Android applies a channel's sound and vibration only when that id is first
                    // created. A later call with the same id updates the name but keeps the
                    // original sound.
                    notificationManager.createNotificationChannel(notificationChannel)
                }

                // On Android O and later the channel's sound governs. The builder's setSound on
                // the alarm stream only takes effect on older releases.
                builder = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle("Waktu $pName pada $time")
                    .setContentText("Telah masuk waktu $pName")
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setSound(soundUri, AudioManager.STREAM_ALARM)


            } else if (alertType != PrayerAlertType.DEFAULT_SOUND.name && !pName.equals("Imsak", ignoreCase = true) && !pName.equals("Syuruk", ignoreCase = true)) {
                // This branch runs when the alert type is neither AZAN_SOUND nor DEFAULT_SOUND and
                // the prayer is not Imsak or Syuruk, so a null alert type counts as azan. For
                // example, null for "Solat Zohor" plays azan here, while null for "Imsak" falls
                // through to the channel without a sound URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel: NotificationChannel
                    val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build()
                    if (pName.contains("Subuh", ignoreCase = true)) {
                        notificationChannel = NotificationChannel(
                            CHANNEL_ID,
                            "Prayer Notification Subuh",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    } else {
                        notificationChannel = NotificationChannel(
                            CHANNEL_ID,
                            "Prayer Notification",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    }
                    notificationChannel.enableVibration(true)
                    notificationChannel.setSound(soundUri, audioAttributes)
                    notificationManager.createNotificationChannel(notificationChannel)
                }

                builder = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle("Waktu $pName pada $time")
                    .setContentText("Telah masuk waktu $pName")
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setSound(soundUri, AudioManager.STREAM_ALARM)
            } else {
                //NO SOUND, ONLY WITH DEFAULT VIBRATION
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel: NotificationChannel
                    // DEFAULT_SOUND, and Imsak or Syuruk without AZAN_SOUND, share this channel
                    // id. Unlike the branches above, no sound URI is set on it.
                    notificationChannel = NotificationChannel(
                        CHANNEL_ID_SILENT,
                        "Prayer Silent Notification",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }

                builder = NotificationCompat.Builder(context, CHANNEL_ID_SILENT)
                    .setContentTitle("Waktu $pName pada $time")
                    .setContentText("Telah masuk waktu $pName")
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
            }

            // The tap intent reuses reqCode. Activity and broadcast PendingIntents are kept apart
            // by type, so this does not collide with the alarm broadcast that uses the same code.
            val intent = Intent(context, PrayerTimeActivity::class.java)
            var pendingIntent: PendingIntent? = null
            pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(
                    context,
                    reqCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    reqCode,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }

            builder.setContentIntent(pendingIntent)
            alarmNotification = builder.build()

            //ready to broadcast
            val publisherIntent = Intent(context, MyNotificationPublisher::class.java)
            // reqCode is passed to MyNotificationPublisher as the notification id, so each of the
            // seven slots on each day posts under its own id.
            publisherIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, reqCode)
            publisherIntent.putExtra(MyNotificationPublisher.NOTIFICATION, alarmNotification)
            var alarmNotificationIntent: PendingIntent? = null

            // FLAG_UPDATE_CURRENT swaps the newly built Notification into an existing matching
            // PendingIntent's extras rather than keeping the stale one.
            alarmNotificationIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getBroadcast(
                    context,
                    reqCode,
                    publisherIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    context,
                    reqCode,
                    publisherIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }

            // The wall-clock gap is added to time since boot, so the alarm fires after that span
            // regardless of later clock changes. For example, at 10:00 with Zohor at 13:15 the
            // delay is 11,700,000 ms. Alarms do not survive a reboot.
            val futureInMillis = SystemClock.elapsedRealtime() + delay
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // AlarmManager.set is inexact from API 19 on, so the system may defer delivery.
            // ELAPSED_REALTIME_WAKEUP wakes the device when the alarm is delivered.
            alarmManager[AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis] = alarmNotificationIntent
        }
    }

    //constant notification id for basic prayer
    //id:
    //1: imsak
    //2: subuh
    //3: syuruk
    //4: zohor
    //5: asar
    //6: maghrib
    //7: isyak
    fun setPrayerAlarm(context: Context, prayerTimeList: List<PrayerTime>) {

        try {
            // Entry dates must be "yyyy-MM-dd", and each time must include seconds, because they
            // are joined to the date as "date time". A time such as "13:15" throws ParseException,
            // which ends the whole loop.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

            val datetimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Produces the displayed time in 12-hour form with a marker, e.g. 13:15:00 becomes
            // "01:15 PM" in an English locale.
            val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

            for (i in prayerTimeList.indices) {
                val date = dateFormat.parse(prayerTimeList[i].date)

                if (date != null) {
                    val cal = GregorianCalendar()
                    // The calendar is used only to read the day of month for the request codes.
                    cal.time = date

                    var dateTime = datetimeFormat.parse(prayerTimeList[i].date + " " + prayerTimeList[i].imsak)
                    // A time already past is skipped entirely, including removal, so any alarm set
                    // earlier for that slot is left as it is.
                    if (dateTime != null && dateTime.time > System.currentTimeMillis()) {

                        val requestCode: Int
                        requestCode = IMSAK_ID
                        // Request code = day of month × 10 + slot id, e.g. Imsak on day 17 gives
                        // 171 and Isyak on day 31 gives 317. Codes stay distinct across three
                        // consecutive days, even over a month end.
                        removeScheduleNotification(context, cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode)
                        // The clock is read again after the future check, so the delay can only be
                        // slightly shorter than the gap that was tested.
                        val delay = dateTime.time - System.currentTimeMillis()
                        scheduleNotification(
                            context,
                            delay,
                            cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode,
                            "Imsak",
                            prefs.getString("IMSAK_ALERT"),
                            timeFormat.format(dateTime)
                        )
                    }

                    // The name "Solat Subuh" contains "Subuh", which routes this slot to the Subuh
                    // channel and sound.
                    dateTime = datetimeFormat.parse(prayerTimeList[i].date + " " + prayerTimeList[i].fajr)
                    if (dateTime != null && dateTime.time > System.currentTimeMillis()) {
                        val requestCode: Int
                        requestCode = SUBUH_ID
                        removeScheduleNotification(context, cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode)
                        val delay = dateTime.time - System.currentTimeMillis()
                        scheduleNotification(
                            context,
                            delay,
                            cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode,
                            "Solat Subuh",
                            prefs.getString("SUBUH_ALERT"),
                            timeFormat.format(dateTime)
                        )
                    }

                    // "Syuruk" is matched exactly in scheduleNotification, so without AZAN_SOUND
                    // it goes to the channel without a sound URI.
                    dateTime = datetimeFormat.parse(prayerTimeList[i].date + " " + prayerTimeList[i].syuruk)
                    if (dateTime != null && dateTime.time > System.currentTimeMillis()) {
                        val requestCode: Int
                        requestCode = SYURUK_ID
                        removeScheduleNotification(context, cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode)
                        val delay = dateTime.time - System.currentTimeMillis()
                        scheduleNotification(
                            context,
                            delay,
                            cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode,
                            "Syuruk",
                            prefs.getString("SYURUK_ALERT"),
                            timeFormat.format(dateTime)
                        )
                    }

                    // Zohor, Asar, Maghrib and Isyak follow the same remove-then-schedule steps,
                    // each with its own preference key and slot id.
                    dateTime = datetimeFormat.parse(prayerTimeList[i].date + " " + prayerTimeList[i].dhuhr)
                    if (dateTime != null && dateTime.time > System.currentTimeMillis()) {
                        val requestCode: Int
                        requestCode = ZOHOR_ID
                        removeScheduleNotification(context, cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode)
                        val delay = dateTime.time - System.currentTimeMillis()
                        scheduleNotification(
                            context,
                            delay,
                            cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode,
                            "Solat Zohor",
                            prefs.getString("ZOHOR_ALERT"),
                            timeFormat.format(dateTime)
                        )
                    }
                    dateTime = datetimeFormat.parse(prayerTimeList[i].date + " " + prayerTimeList[i].asr)
                    if (dateTime != null && dateTime.time > System.currentTimeMillis()) {
                        val requestCode: Int
                        requestCode = ASAR_ID
                        removeScheduleNotification(context, cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode)
                        val delay = dateTime.time - System.currentTimeMillis()
                        scheduleNotification(
                            context,
                            delay,
                            cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode,
                            "Solat Asar",
                            prefs.getString("ASAR_ALERT"),
                            timeFormat.format(dateTime)
                        )
                    }

                    dateTime = datetimeFormat.parse(prayerTimeList[i].date + " " + prayerTimeList[i].maghrib)
                    if (dateTime != null && dateTime.time > System.currentTimeMillis()) {
                        val requestCode: Int
                        requestCode = MAGHRIB_ID
                        removeScheduleNotification(context, cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode)
                        val delay = dateTime.time - System.currentTimeMillis()
                        scheduleNotification(
                            context,
                            delay,
                            cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode,
                            "Solat Maghrib",
                            prefs.getString("MAGHRIB_ALERT"),
                            timeFormat.format(dateTime)
                        )
                    }

                    dateTime = datetimeFormat.parse(prayerTimeList[i].date + " " + prayerTimeList[i].isha)
                    if (dateTime != null && dateTime.time > System.currentTimeMillis()) {
                        val requestCode: Int
                        requestCode = ISYAK_ID
                        removeScheduleNotification(context, cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode)
                        val delay = dateTime.time - System.currentTimeMillis()
                        scheduleNotification(
                            context,
                            delay,
                            cal.get(Calendar.DAY_OF_MONTH) * 10 + requestCode,
                            "Solat Isyak",
                            prefs.getString("ISYAK_ALERT"),
                            timeFormat.format(dateTime)
                        )
                    }
                }
                // Returns after the entry at index 2, so at most three days (21 alarms) are
                // scheduled per call, and any later entries are ignored.
                if (i >= 2) return
            }
        } catch (e: ParseException) {
            // One catch covers the whole loop: alarms scheduled before the bad entry stay set, and
            // the rest are not scheduled.
            e.printStackTrace()
        }
    }

    /**
     * Slot ids are single digits from 1 to 7, so adding one to day × 10 never reaches the next
     * day's range.
     */
    companion object {
        private const val IMSAK_ID = 1
        private const val SUBUH_ID = 2
        private const val SYURUK_ID = 3
        private const val ZOHOR_ID = 4
        private const val ASAR_ID = 5
        private const val MAGHRIB_ID = 6
        private const val ISYAK_ID = 7
    }
}
