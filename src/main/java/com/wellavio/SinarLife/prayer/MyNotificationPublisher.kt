package com.wellavio.SinarLife.prayer

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

/**
 * Receives the prayer alarm armed by PrayerNotificationViewModel and posts the Notification it
 * carries under the id it carries.
 */
class MyNotificationPublisher : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notification = intent.getParcelableExtra<Notification>(NOTIFICATION) ?: return
        val id = intent.getIntExtra(NOTIFICATION_ID, 0)
        NotificationManagerCompat.from(context).notify(id, notification)
    }

    companion object {
        const val NOTIFICATION_ID = "notification-id"
        const val NOTIFICATION = "notification"
    }
}
