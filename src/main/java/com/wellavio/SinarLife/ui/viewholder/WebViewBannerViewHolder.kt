/*
 * Shows a web banner inside a RecyclerView row, and the loaded page sets the banner's height
 * through a JavaScript bridge. bindView sets up the WebView, records the host of the banner URL,
 * exposes this holder as AppInterface and loads the page, while onPageStarted tracks the host of
 * each page that actually loads. sendMessage acts on JSON only while both hosts match. It then
 * resizes the banner, opens a link in a custom tab, or routes to app sections through EventBus
 * events or an activity. The bridge is called off the main thread, so the host fields are volatile
 * and layout changes are posted to the WebView.
 */
package com.wellavio.SinarLife.ui.viewholder

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.RecyclerView

import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.helper.BottomTabNavigationEvent
import com.wellavio.SinarLife.helper.CustomChromeTab
import com.wellavio.SinarLife.helper.MainCategoryNavigationEvent
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.helper.SubCategoryNavigationEvent
import com.wellavio.SinarLife.ui.ExtraListingActivity

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class WebViewBannerViewHolder(itemView: View, private val context: Context) :
    RecyclerView.ViewHolder(itemView) {

    val webView: WebView = itemView.findViewById(R.id.webview_banner)
    /**
     * The same params object is changed and reassigned on every resize, and reassigning
     * layoutParams requests a new layout pass.
     */
    val webViewLayoutParams: ViewGroup.LayoutParams

    /**
     * bindView and onPageStarted write this on the main thread, and sendMessage reads it on the
     * WebView's bridge thread, hence volatile.
     */
    @Volatile
    private var bannerHost: String? = null

    @Volatile
    private var pageHost: String? = null

    /**
     * Starts collapsed to 1 px, so the banner takes no visible space until the page reports its
     * height.
     */
    init {
        webViewLayoutParams = webView.layoutParams
        webViewLayoutParams.height = 1
        webView.layoutParams = webViewLayoutParams
    }

    fun bindView(url: String?) {

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportMultipleWindows(true)
        // A null URL, or one without a host, leaves bannerHost null, and isBannerPage then rejects
        // every message.
        bannerHost = url?.let { Uri.parse(it).host }
        // Cleared so that a recycled holder cannot keep accepting messages under the previous
        // page's host before the new page starts.
        pageHost = null
        webView.addJavascriptInterface(this, "AppInterface")
        webView.webViewClient = object : WebViewClient() {

            // Returning false lets the WebView follow links itself, and each followed page passes
            // through onPageStarted, which updates pageHost.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return false
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                pageHost = url?.let { Uri.parse(it).host }
                super.onPageStarted(view, url, favicon)
            }
        }

        url?.let { webView.loadUrl(it) }
    }

    /*
    * Web Interface JavaScript
    * */
    private fun isBannerPage(): Boolean {
        // The host match ignores case. A null pageHost compares unequal, so messages that arrive
        // before any page has started are dropped.
        val host = bannerHost ?: return false
        return host.equals(pageHost, ignoreCase = true)
    }

    @JavascriptInterface
    fun sendMessage(message: String?) {
        // Expects a JSON object with an action string and a meta object. An action other than
        // webview, url or category does nothing.
        if (message != null && isBannerPage()) {
            try {
                val jsonObject = JSONObject(message)
                val action = jsonObject.getString("action")
                val meta = jsonObject.getJSONObject("meta")

                if (action.equals("webview", ignoreCase = true)) {
                    val heightWebView = meta.getString("height")
                    // The height is in density-independent units, so "150" on a 2.0-density screen
                    // becomes 300 px. Zero or a negative value collapses the banner back to 1 px.
                    val webViewHeightDouble = heightWebView.toDouble()

                    // Layout changes must run on the main thread, so the resize is posted instead
                    // of applied on the bridge thread.
                    webView.post(Runnable {
                        if (webViewHeightDouble > 0) {
                            val density = context.resources.displayMetrics.density
                            webViewLayoutParams.height = (webViewHeightDouble * density).toInt()
                            webView.layoutParams = webViewLayoutParams
                        } else {
                            webViewLayoutParams.height = 1
                            webView.layoutParams = webViewLayoutParams
                        }

                    })
                } else if (action.equals("url", ignoreCase = true)) {
                    val url = meta.getString("url")
                    CustomChromeTab.loadCustomChromeTab(context, url)
                } else if (action.equals("category", ignoreCase = true)) {

                    // Section names map to bottom tabs. An unrecognised section still posts the
                    // event, with bottomNavSelectedID left unset.
                    if (meta.has("section") && meta.getString("section").isNotEmpty()) {
                        val bottomTabNavigationEvent = BottomTabNavigationEvent()
                        val section = meta.getString("section")
                        when {
                            section.equals("berita", ignoreCase = true) -> bottomTabNavigationEvent.bottomNavSelectedID = R.id.navigation_home
                            section.equals("video", ignoreCase = true) -> bottomTabNavigationEvent.bottomNavSelectedID = R.id.navigation_video
                            section.equals("sinarplus", ignoreCase = true) -> bottomTabNavigationEvent.bottomNavSelectedID = R.id.bottom_nav_sinarplus
                            section.equals("suara_sinar", ignoreCase = true) -> {
                                bottomTabNavigationEvent.bottomNavSelectedID = R.id.navigation_suara
                            }
                            // These two sections open ExtraListingActivity instead of switching
                            // tabs. They return early, so neither the tab event nor the menu
                            // routing below runs.
                            section.equals("eksklusif", ignoreCase = true) -> {
                                SinarAnalytic.sendAnalytics(context.getString(R.string.bottom_ekslusif), context)

                                val intent = Intent(context, ExtraListingActivity::class.java)
                                intent.putExtra("title", context.getString(R.string.bottom_ekslusif))
                                if (meta.has("menu_id")) {
                                    intent.putExtra("menu_id", meta.getString("menu_id"))
                                }
                                context.startActivity(intent)
                                return
                            }
                            section.equals("khas", ignoreCase = true) -> {
                                SinarAnalytic.sendAnalytics(context.getString(R.string.bottom_khas), context)

                                val intent = Intent(context, ExtraListingActivity::class.java)
                                intent.putExtra("title", context.getString(R.string.bottom_khas))
                                if (meta.has("menu_id")) {
                                    intent.putExtra("menu_id", meta.getString("menu_id"))
                                }
                                context.startActivity(intent)
                                return
                            }
                        }
                        // There is no return here, so after the tab switch the menu_parent and
                        // menu_id checks below may also post category events.
                        EventBus.getDefault().post(bottomTabNavigationEvent)

                    }
                    // A menu_parent of "0" counts as no parent. With a parent, the main category
                    // event for the parent is posted before the sub category event, and the return
                    // skips the menu_id-only branch.
                    if (meta.has("menu_parent") && meta.getString("menu_parent").isNotEmpty() && meta.getString("menu_parent") != "0") {
                        val menuParent = meta.getString("menu_parent")
                        //transfer to main
                        EventBus.getDefault().post(MainCategoryNavigationEvent(context, 0, menuParent))
                        if (meta.has("menu_id") && meta.getString("menu_id").isNotEmpty()) {
                            //transfer to category
                            val menuId = meta.getString("menu_id")
                            EventBus.getDefault().post(SubCategoryNavigationEvent(context, menuParent, menuId))
                        }
                        return
                    }
                    // Reached only when there is no usable parent, so menu_id alone is treated as
                    // a main category id.
                    if (meta.has("menu_id") && meta.getString("menu_id").isNotEmpty()) {

                        //transfer to main category only
                        val menuId = meta.getString("menu_id")
                        EventBus.getDefault().post(MainCategoryNavigationEvent(context, 0, menuId))

                    }


                }

            } catch (e: JSONException) {
                // Malformed JSON, a missing key or a non-numeric height collapses the banner to 1
                // px, on the main thread as well.
                webView.post {
                    webViewLayoutParams.height = 1
                    webView.layoutParams = webViewLayoutParams
                }
            } catch (e: NumberFormatException) {
                webView.post {
                    webViewLayoutParams.height = 1
                    webView.layoutParams = webViewLayoutParams
                }
            }

        }
    }

    companion object {

        private val TAG = WebViewBannerViewHolder::class.java.simpleName
    }
}
