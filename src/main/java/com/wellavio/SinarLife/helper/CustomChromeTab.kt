/*
 * Opens a URL in a Custom Tab that shows the page title, hides its URL bar on scroll, uses a
 * back-arrow close button and takes the app's toolbar color.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.wellavio.SinarLife.R

object CustomChromeTab {

    fun loadCustomChromeTab(context: Context, url: String?) {
        try {
            val builder = CustomTabsIntent.Builder()

            // show title in chrometab
            builder.setShowTitle(true)

            // auto hide chrometab toolbar on scroll
            builder.setUrlBarHidingEnabled(true)

            // setup back button using arrow
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_arrow_back_white))


            // setup toolbar color for chrometab
            val params = CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(ContextCompat.getColor(context, R.color.toolbar_color))
                    .build()
            builder.setDefaultColorSchemeParams(params)

            val customTabsIntent = builder.build()
            // launchUrl starts the tab's activity from the given context.
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (e: Exception) {
            // Any failure, such as no installed app being able to handle the tab, is only printed:
            // the caller gets no signal and nothing opens.
            e.printStackTrace()
        }
    }
}
