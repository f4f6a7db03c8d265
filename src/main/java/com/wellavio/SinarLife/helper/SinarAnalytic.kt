/*
 * Reports screen views and article clicks to analytics. Screen names go to Firebase as SCREEN_VIEW
 * events and also to Analytics.notifyViewEvent, while click events go only to Firebase.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.comscore.Analytics
import com.google.firebase.analytics.FirebaseAnalytics

object SinarAnalytic {



    fun sendAnalytics(screenName: String, context: Context) {

        Log.i("GA", "Setting screen name: $screenName")
        // The instance is fetched on each call, so any screen can report with just a Context.
        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        val viewLabels = HashMap<String, String>()
        // The screen name serves as both key and value of the label map.
        viewLabels[screenName] = screenName
        Analytics.notifyViewEvent(viewLabels)

    }

    /**
     * action is used directly as the Firebase event name.
     */
    fun sendClickGA4Event(action: String,articleId:String?,title:String?,context: Context){
        val bundle = Bundle()
        bundle.putString("article_id", articleId)
        // Titles are cut to their first 100 characters; a null title stays null.
        bundle.putString("article_title", title?.take(100))



        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(action,bundle)
    }

}
