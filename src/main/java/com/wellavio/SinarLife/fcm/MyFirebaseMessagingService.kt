/*
 * Turns data-only push messages into article notifications. onMessageReceived reads the payload
 * keys. When the id, article, share URL and post date are all present, it hands off to
 * sendBigImageNotification if an image URL came along, and to sendNotification otherwise. Both
 * methods build a two-activity back stack that opens the article above MainActivity, post the item
 * under its news id, make sure the channel exists, and on Android N and later repost one group
 * summary under id 0. sendBigImageNotification downloads the image synchronously and falls back to
 * sendNotification when that download fails or is interrupted.
 */
package com.wellavio.SinarLife.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.ui.MainActivity
import com.wellavio.SinarLife.ui.MobileArticleActivity

import java.util.concurrent.ExecutionException

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = MyFirebaseMessagingService::class.java.simpleName

    /**
     * Only the data map is read, so a message that carries only a notification block has an empty
     * map and produces nothing here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) {
            val newsId = remoteMessage.data.get("news_id")
            Log.e(TAG, "news_id : $newsId")
            val title = remoteMessage.data.get("title")
            Log.e(TAG, "title : $title")
            val body = remoteMessage.data.get("body")
            Log.e(TAG, "body : $body")
            val imageUrl = remoteMessage.data.get("image_url")
            Log.e(TAG, "image_url : $imageUrl")
            val mobileArticle = remoteMessage.data.get("mobile_article")
            Log.e(TAG, "mobile_article : $mobileArticle")
            val shareUrl = remoteMessage.data.get("share_url")
            Log.e(TAG, "share_url : $shareUrl")
            val postDate = remoteMessage.data["post_date"]
            Log.e(TAG, "post_date : $postDate")

            // title and body may be missing and are passed on as null, but if any of these four is
            // missing the message is dropped without a notification.
            if (newsId != null && mobileArticle != null && shareUrl != null && postDate != null) {
                // toLong parses a decimal string, so a news_id such as "abc" or "12.5" throws
                // NumberFormatException, which is caught below, and no notification is shown.
                try {
                    if (imageUrl != null) {
                        sendBigImageNotification(title, body, imageUrl, newsId.toLong(), mobileArticle, shareUrl, postDate)
                    } else {
                        sendNotification(title, body, newsId.toLong(), mobileArticle, shareUrl, postDate)
                    }
                } catch (e: NumberFormatException) {
                    Log.e(TAG, e.toString())
                }
            }
        }
    }

    override fun onNewToken(token: String) {
    }

    /**
     * Plain text variant, also used as the fallback when the image download fails. The Article
     * carries only the id, article content, post date, title and share URL, with empty strings or
     * null for the remaining fields.
     */
    private fun sendNotification(title: String?, body: String?, newsId: Long, mobileArticle: String, shareUrl: String, postDate: String) {
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = "Push Notification"
        // Every notification shares this key, so the system bundles them under the summary posted
        // below.
        val groupKey = packageName + "PushNotificationGroup"
        val mNotificationManager = NotificationManagerCompat.from(this)

        val article = Article(newsId, mobileArticle, postDate, title, "", "", shareUrl, "", "", "", null)
        // This intent is listed first in the array given to getActivities, so it sits underneath
        // the article: pressing back from the article lands on MainActivity in a fresh task.
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        val articleIntent = Intent(this, MobileArticleActivity::class.java).apply {
            putExtra("article", article)
            putExtra("isActionPush", true)
        }
        // Narrowing keeps the low 32 bits, so 4294967297 becomes 1. The same value serves as the
        // request code and the notification id, so a repeated news id replaces its earlier
        // notification and PendingIntent instead of adding a new one.
        val requestId = newsId.toInt()
        val pendingIntent: PendingIntent?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_UPDATE_CURRENT swaps in the new article extras when a PendingIntent with this
            // request code already exists. FLAG_IMMUTABLE only exists from API 23, which is why
            // the call is split by version.
            pendingIntent = PendingIntent.getActivities(this, requestId, arrayOf(mainIntent, articleIntent), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            pendingIntent = PendingIntent.getActivities(this, requestId, arrayOf(mainIntent, articleIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val mBuilder = NotificationCompat.Builder(this, channelId)
                .setGroup(groupKey)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)

        if (title != null) {
            mBuilder.setContentTitle(title)
        }

        if (body != null) {
            mBuilder.setContentText(body)
        }

        // Up to Lollipop the small icon is the dedicated drawable tinted with the toolbar color;
        // later versions use the launcher icon.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_stat_sinar_logo_small)
            mBuilder.setColor(ContextCompat.getColor(this, R.color.toolbar_color))
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
        }

        val mNotification = mBuilder.build()

        // Creating a channel that already exists keeps the importance the user left it at, so
        // repeating this for every message changes nothing after the first time. On O and later
        // the builder's channelId must name this channel for the notification to appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            // Configure the notification channel.
            mNotificationChannel.enableVibration(true)
            mNotificationManager.createNotificationChannel(mNotificationChannel)
        }

        mNotificationManager.notify(newsId.toInt(), mNotification)

        // create the summary notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The summary is posted under the fixed id 0, so each push replaces the previous
            // summary, and its text is always that of the latest message.
            val mNotificationBuilderSummary = NotificationCompat.Builder(this, channelId)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    .setGroup(groupKey)
                    .setGroupSummary(true)
                    .setAutoCancel(true)

            if (title != null) {
                mNotificationBuilderSummary.setContentTitle(title)
            }

            if (body != null) {
                mNotificationBuilderSummary.setContentText(body)
            }

            val mNotificationSummary = mNotificationBuilderSummary.build()
            mNotificationManager.notify(0, mNotificationSummary)
        }
    }

    /**
     * Same flow as sendNotification, but with BigPictureStyle and the downloaded image as the
     * large icon. It also passes imageUrl into the Article where sendNotification passes an empty
     * string.
     */
    private fun sendBigImageNotification(title: String?, body: String?, imageUrl: String, newsId: Long, mobileArticle: String, shareUrl: String, postDate: String) {
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = "Push Notification"
        val groupKey = packageName + "PushNotificationGroup"
        val mNotificationManager = NotificationManagerCompat.from(this)

        val article = Article(newsId, mobileArticle, postDate, title, "", "", shareUrl, "", imageUrl, "", null)
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        val articleIntent = Intent(this, MobileArticleActivity::class.java).apply {
            putExtra("article", article)
            putExtra("isActionPush", true)
        }
        val requestId = newsId.toInt()
        val pendingIntent: PendingIntent?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivities(this, requestId, arrayOf(mainIntent, articleIntent), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            pendingIntent = PendingIntent.getActivities(this, requestId, arrayOf(mainIntent, articleIntent), PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // get() blocks until Glide finishes. This works because onMessageReceived runs off the
        // main thread, and Glide rejects blocking gets made on the main thread.
        try {
            val image = Glide.with(this)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(imageUrl)
                    .submit()
                    .get()

            val mBuilder = NotificationCompat.Builder(this, channelId)
                    .setGroup(groupKey)
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setLargeIcon(image)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
                    .setContentIntent(pendingIntent)

            if (title != null) {
                mBuilder.setContentTitle(title)
            }

            if (body != null) {
                mBuilder.setContentText(body)
            }

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.ic_stat_sinar_logo_small)
                mBuilder.setColor(ContextCompat.getColor(this, R.color.toolbar_color))
            } else {
                mBuilder.setSmallIcon(R.mipmap.ic_launcher)
            }

            val mNotification = mBuilder.build()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mNotificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                // Configure the notification channel.
                mNotificationChannel.enableVibration(true)
                mNotificationManager.createNotificationChannel(mNotificationChannel)
            }

            mNotificationManager.notify(newsId.toInt(), mNotification)

            // create the summary notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val mNotificationBuilderSummary = NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(image)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
                        .setGroup(groupKey)
                        .setGroupSummary(true)
                        .setAutoCancel(true)

                if (title != null) {
                    mNotificationBuilderSummary.setContentTitle(title)
                }

                if (body != null) {
                    mNotificationBuilderSummary.setContentText(body)
                }

                val mNotificationSummary = mNotificationBuilderSummary.build()
                mNotificationManager.notify(0, mNotificationSummary)
            }

        } catch (e: ExecutionException) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            // The image is fetched before anything is posted, so after a failed load the text
            // notification is the only one shown.
            sendNotification(title, body, newsId, mobileArticle, shareUrl, postDate)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            // An interrupted wait takes the same fallback.
            sendNotification(title, body, newsId, mobileArticle, shareUrl, postDate)
        }
    }
}
