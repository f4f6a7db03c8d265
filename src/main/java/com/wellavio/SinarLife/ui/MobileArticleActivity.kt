/*
 * Shows one article as a mobile web page inside a WebView, decides where the page's links and
 * popups go, and sends every move to another article through interstitial ad pacing. An incoming
 * intent carries an Article. handleIntent reads its flags and calls loadWebView, which registers
 * LiveData observers for the article's primary key and favourite state, sets up the WebView and
 * loads mobile_url with a dark-mode flag. The page talks back through the NewsContentInterface
 * bridge to read and store the text size. Sign-in links go to SocialLoginActivity and reload the
 * page on success. Related-article, next and previous navigation all pass through
 * showInterstitialAndStartActivity, which advances an ad counter kept in preferences and shared
 * with the IMAdEngage ad choice made in onCreate.
 */
package com.wellavio.SinarLife.ui

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer

import com.evlerio.imadsdk.core.ad.AdUnit
import com.evlerio.imadsdk.core.ad.TargetProperties
import com.evlerio.imadsdk.core.task.AdExecutor
import com.evlerio.imadsdk.engage.EngageAdConfiguration
import com.evlerio.imadsdk.engage.IMAdEngage
import com.evlerio.imadsdk.engage.ad.EngageAd
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.instantapps.InstantApps
import com.google.android.material.snackbar.Snackbar
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivityMobileArticleBinding
import com.wellavio.SinarLife.helper.AdManager
import com.wellavio.SinarLife.helper.CustomChromeTab
import com.wellavio.SinarLife.helper.HmsGmsUtil
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.helper.StringFormatHelper
import com.wellavio.SinarLife.loginprofile.SocialLoginActivity
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.model.MobileArticle
import com.wellavio.SinarLife.viewmodel.FavouriteViewModel
import com.wellavio.SinarLife.viewmodel.MobileArticleViewModel
import com.taboola.android.js.TaboolaJs

class MobileArticleActivity : AppCompatActivity(), View.OnClickListener, AdExecutor.AdLoadCallback,
    IMAdEngage.AdEventCallback {
    private val TAG = MobileArticleActivity::class.java.simpleName

    /**
     * Full-screen dialog that holds the most recent popup WebView created by onCreateWindow;
     * onCloseWindow and onDestroy dismiss whichever dialog this field points at when they run.
     */
    var dialog: Dialog? = null
    /**
     * Dialog that hosts the page's full-screen video view between onShowCustomView and
     * onHideCustomView.
     */
    var fullScreenVideoDialog: Dialog? = null
    /**
     * True when the activity was opened from a notification; it is set only in handleIntent.
     */
    private var isActionPush = false
    /**
     * True for articles opened from a related-article link, where mArticle holds only the ID and
     * URL. Favourite and share therefore fetch the full article before they use its title or
     * web_url.
     */
    private var isClickFromRelatedNewsAction = false
    /**
     * Chooses which menu resource onCreateOptionsMenu inflates; the favourite and delete observers
     * flip it and rebuild the menu.
     */
    private var isFavourite = false
    /**
     * Non-cancelable loading dialog shown while the full article is fetched; getArticleObservable
     * dismisses it on every delivery.
     */
    private var loadingDialog: AlertDialog? = null
    private var mArticle: Article? = null
    /**
     * Ad handed over in adReady; its view is removed in adDidUnload and the ad is destroyed there
     * and when the activity finishes.
     */
    private var mEngageAd: EngageAd? = null
    /**
     * Launcher for SocialLoginActivity. It is registered in onCreate and used by the sign-in
     * branch of the WebView client.
     */
    private var mResultCallBack: ActivityResultLauncher<Intent>? = null
    /**
     * Stays 0 until the primary-key observer delivers a value; the next and previous buttons query
     * with whatever value it holds when tapped.
     */
    private var mobileArticlePrimaryKey: Long = 0

    private val favouriteViewModel: FavouriteViewModel by viewModels()
    private val mobileArticleViewModel: MobileArticleViewModel by viewModels()

    /**
     * Resolved on first use; the !! throws if the application has not set its preference helper by
     * then.
     */
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }

    private lateinit var binding: ActivityMobileArticleBinding

    /**
     * Builds the observer for a single-article fetch, where isShare chooses between opening the
     * share chooser and saving a favourite. A null article shows the save-failed snackbar in
     * either mode, and the loading dialog is dismissed on every delivery.
     */
    private fun getArticleObservable(isShare: Boolean): Observer<Article> {
        return Observer { article ->
            if (article != null) {
                // Replaces the partial related-link article with the fetched record, so later menu
                // actions use its full fields.
                mArticle = article
                if (isShare) {
                    try {
                        val title = StringFormatHelper.htmlToString(mArticle!!.post_title!!)
                        // Spaces in the web URL are percent-encoded so the shared link stays one
                        // token; for example "a b" becomes "a%20b".
                        val permalink = mArticle!!.web_url!!.replace(" ", "%20")
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TITLE, title)
                            putExtra(Intent.EXTRA_TEXT, "$title\n$permalink")
                        }
                        // The catch covers only ActivityNotFoundException; post_title and web_url
                        // must be non-null because of the !! above.
                        startActivity(Intent.createChooser(intent, "2131820837"))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    val favourite = Favourite(mArticle!!)
                    favouriteViewModel.insert(favourite)
                    Snackbar.make(
                        findViewById(android.R.id.content),
                        getString(R.string.fav_success_save),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            } else {
                Snackbar.make(
                    findViewById(android.R.id.content),
                    getString(R.string.fav_fail_save),
                    Snackbar.LENGTH_LONG
                ).show()
            }
            loadingDialog?.dismiss()
        }
    }

    /**
     * Any positive delete count from the favourites view model clears the flag and rebuilds the
     * menu; a count of zero leaves the menu as it is.
     */
    private fun getDeleteObservable(): Observer<Int> {
        return Observer { delete ->
            if (delete > 0) {
                isFavourite = false
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * A non-null result means the article is stored as a favourite; null leaves isFavourite
     * unchanged rather than clearing it.
     */
    private fun getFavouriteObservable(): Observer<Article> {
        return Observer { article ->
            if (null != article) {
                isFavourite = true
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * Null values are ignored, so the last known key is kept.
     */
    private fun getMobileArticlePrimaryKeyObservable(): Observer<Long> {
        return Observer { primaryKey ->
            if (null != primaryKey) {
                mobileArticlePrimaryKey = primaryKey
            }
        }
    }

    /**
     * Page JavaScript calls this, and the WebView runs such calls off the main thread, so the
     * reply is posted to the main looper, where loadUrl may be called. After 500 ms the saved size
     * is passed to the page's setTextSize; a stored value outside 1..6 sends 3 instead, so a
     * stored 7 becomes setTextSize(3).
     */
    @JavascriptInterface
    fun getTextSize() {
        Handler(Looper.getMainLooper()).postDelayed({
            val savedTextSize = prefs.getInt("TEXT_SIZE_VALUE_V2")
            if (savedTextSize in 1..6) {
                binding.webviewMobileArticle.loadUrl("javascript:setTextSize($savedTextSize)")
            } else {
                binding.webviewMobileArticle.loadUrl("javascript:setTextSize(3)")
            }
        }, 500)
    }

    /**
     * Reads the article extra and its flags; an intent without "article" changes nothing.
     * onNewIntent also runs this method.
     */
    private fun handleIntent(intent: Intent) {
        if (intent.hasExtra("article")) {
            val parcelable = intent.extras!!.getParcelable<Parcelable>("article")
            // The cast throws if the "article" extra is not an Article.
            mArticle = parcelable as Article
            // The related-news flag is checked first, so an intent that carries both flags never
            // sets isActionPush.
            if (intent.hasExtra("isClickFromRelatedNews")) {
                isClickFromRelatedNewsAction =
                    intent.extras!!.getBoolean("isClickFromRelatedNews")
                if (isClickFromRelatedNewsAction) {
                    // Articles from related links get no previous or next buttons.
                    binding.fabPrev.hide()
                    binding.fabNext.hide()
                }
            } else if (intent.hasExtra("isActionPush")) {
                isActionPush =
                    intent.extras!!.getBoolean("isActionPush")
                if (isActionPush) {
                    binding.fabPrev.hide()
                    binding.fabNext.hide()

                    // The notification-click analytics event is sent only when the remote setting
                    // equals "on", ignoring case.
                    if (prefs.getString("notification_click_event")
                            .equals("on", ignoreCase = true)
                    ) {
                        SinarAnalytic.sendClickGA4Event(
                            "android_notification_click",
                            mArticle?.ID.toString(),
                            mArticle?.post_title,
                            this
                        )
                    }
                }
            }
            loadWebView(mArticle!!)
        }
    }

    /**
     * Picks the ad for this article view from the shared interstitial counter. The threshold page
     * comes from the android_count_interstitial setting, defaults to 5 when that is missing or not
     * a number, and is raised to at least 3, so "2" becomes 3. When the counter equals page and
     * the interstitial switch is on, an interstitial loads. Otherwise, if the rich-media switch is
     * on, a rich-media ad loads after layout.
     */
    private fun loadInnityAds() {
        var page = 5
        try {
            page = prefs.getString("android_count_interstitial")!!.toInt()
        } catch (e: Exception) {
        }
        if (page < 3) {
            page = 3
        }
        if (prefs.getInt("PREF_KEY_INTERSTITIAL_COUNT") == page && prefs.isInnityShow("android_showOrHideInnityInterstitialAds")) {
            Log.e(TAG, "Innity page $page")
            loadInnityInterstitial()
        } else if (prefs.isInnityShow("android_showOrHideInnityRichMediaAds")) {
            Log.e(TAG, "Innity other page")
            val mainContainer = findViewById<View>(R.id.root_container)
            // The container has no size before its first layout, so loading waits for a pass with
            // a positive height. The listener then removes itself so the ad loads only once.
            mainContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val mainContainer = findViewById<View>(R.id.root_container)
                    if (mainContainer.measuredHeight > 0) {
                        mainContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val zoneId = "96439"
                        val targetProperties = TargetProperties()
                        targetProperties.setProperty("gender", "M")
                        targetProperties.setProperty("age", "21")
                        targetProperties.setProperty("lang", "EN")
                        val activityContext = this@MobileArticleActivity
                        val imAdEngage = (activityContext.application as SinarApp).imAdEngage
                        // The area offered to the ad is the whole root container, from (0,0) to
                        // its measured width and height.
                        val mediaPosition = RectF()
                        mediaPosition.top = 0f
                        mediaPosition.left = 0f
                        mediaPosition.right = mainContainer.measuredWidth.toFloat()
                        mediaPosition.bottom = mainContainer.measuredHeight.toFloat()
                        // Passes the activity both as context and as listener, so adReady and the
                        // other callbacks below receive the result.
                        imAdEngage?.load(
                            activityContext,
                            zoneId,
                            targetProperties,
                            activityContext,
                            activityContext,
                            EngageAdConfiguration.Builder()
                                .setAvailableAre(mediaPosition)
                                .build()
                        )
                    }
                }
            })
        }
    }

    /**
     * Loads the full-screen zone with the same targeting, passing null in place of a
     * configuration, so no display area is given.
     */
    private fun loadInnityInterstitial() {
        val zoneId = "96438"
        val targetProperties = TargetProperties()
        targetProperties.setProperty("gender", "M")
        targetProperties.setProperty("age", "21")
        targetProperties.setProperty("lang", "EN")
        val activityContext = this@MobileArticleActivity
        val imAdEngage = (activityContext.application as SinarApp).imAdEngage
        imAdEngage?.load(
            activityContext,
            zoneId,
            targetProperties,
            activityContext,
            activityContext,
            null
        )
    }

    /**
     * Preloads the ad that showInterstitialAndStartActivity will show two navigations later. With
     * page 5, counter 7 preloads android_interstitial_1 for counter 9, and counter 12 preloads
     * android_interstitial_2 for counter 14.
     */
    private fun loadInterstitialAd(counter: Int, page: Int) {
        if (counter == page * 2 - 3) {
            val adUnitId = prefs.getString("android_interstitial_1")
            AdManager.loadInterstitialAd(adUnitId, applicationContext)
        } else if (counter == page * 3 - 3) {
            val adUnitId = prefs.getString("android_interstitial_2")
            AdManager.loadInterstitialAd(adUnitId, applicationContext)
        }
    }

    /**
     * Sets up the WebView and loads the article. It also registers the three LiveData observers,
     * which are tied to this activity's lifecycle.
     */
    private fun loadWebView(article: Article) {
        val outValue = TypedValue()
        // A theme attribute resolves either to a resource reference, with a non-zero resourceId,
        // or to a raw colour held in data, so both cases are handled.
        theme.resolveAttribute(R.attr.web_view_background, outValue, true)
        if (outValue.resourceId != 0) {
            binding.webviewMobileArticle.setBackgroundResource(outValue.resourceId)
        } else {
            binding.webviewMobileArticle.setBackgroundColor(outValue.data)
        }

        mobileArticleViewModel.getMobileArticlePrimaryKey(article.ID)
            .observe(this, getMobileArticlePrimaryKeyObservable())
        favouriteViewModel.getFavouriteObservable(article.ID)
            .observe(this, getFavouriteObservable())
        favouriteViewModel.getDeleteObservable()
            .observe(this, getDeleteObservable())
        // From Lollipop on, third-party cookies are enabled for each WebView; older versions only
        // get the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(binding.webviewMobileArticle, true)
        } else {
            CookieManager.getInstance().setAcceptCookie(true)
        }
        binding.webviewMobileArticle.isVerticalScrollBarEnabled = false
        binding.webviewMobileArticle.isHorizontalScrollBarEnabled = false
        val settings = binding.webviewMobileArticle.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // With multiple windows supported, window.open calls reach onCreateWindow below instead of
        // loading in this view.
        settings.setSupportMultipleWindows(true)
        // Exposes getTextSize and setTextSize to the page's JavaScript under the name
        // NewsContentInterface.
        binding.webviewMobileArticle.addJavascriptInterface(this, "NewsContentInterface")
        binding.webviewMobileArticle.webViewClient = object : WebViewClient() {
            // The loader is hidden as soon as an article resource arrives while the content
            // already has height. History is cleared on every resource and again on page finish,
            // so this WebView keeps no back stack.
            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                if (url.contains("mobile-article")) {
                    if (view.getContentHeight() > 0) {
                        binding.lottieAnimation.visibility = View.GONE
                    }
                }
                view.clearHistory()
            }

            override fun onPageFinished(view: WebView, url: String) {
                binding.lottieAnimation.visibility = View.GONE
                view.clearHistory()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.lottieAnimation.visibility = View.VISIBLE
            }

            // Branch order decides the routing: social sign-in URLs go to SocialLoginActivity,
            // premium and mobile_app pages stay in the WebView, related-article links open a new
            // activity, and anything else opens in a custom tab. Because the first test includes
            // broad substrings such as ".google", it wins over every later branch. Returning true
            // stops the WebView from loading the URL; false lets it load.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (url.contains("m.facebook.com") ||
                    url.contains("facebook.co") ||
                    url.contains("google.co") ||
                    url.contains("www.facebook.com") ||
                    url.contains(".google.com") ||
                    url.contains(".google") ||
                    url.contains("accounts.google.com/signin/oauth/consent") ||
                    url.contains("accounts.youtube.com") ||
                    url.contains("accounts.google.com") ||
                    url.contains("accounts.google.co.in") ||
                    url.contains("www.accounts.google.com") ||
                    url.contains("oauth.googleusercontent.com") ||
                    url.contains("content.googleapis.com") ||
                    url.contains("ssl.gstatic.com") ||
                    url.contains("https://accounts.google.com/signin/oauth/consent")
                ) {
                    val signInIntent = Intent(this@MobileArticleActivity, SocialLoginActivity::class.java).apply {
                        putExtra("social_login_url", url)
                    }
                    // The result comes back through the launcher to onActivityResult with code
                    // 9999, which reloads the article on success.
                    mResultCallBack?.launch(signInIntent)
                    true
                } else if (url.contains("mobile_app=true") ||
                    url.contains("premium-signup") ||
                    url.contains("premium")
                ) {
                    // Premium pages load here; the navigation buttons are hidden and the loader
                    // stays on until onPageFinished.
                    binding.fabPrev.hide()
                    binding.fabNext.hide()
                    binding.lottieAnimation.visibility = View.VISIBLE
                    false
                } else if (url.contains("mobile-article") && url.contains("sinarharian") && url.contains("articleid=")) {
                    // The article ID is the text after "articleid=" up to the first "&". Since the
                    // URL contains "articleid=", the split always yields at least two parts; for
                    // example "...?articleid=123&a=1" gives "123".
                    val articleUrls = url.split("articleid=".toRegex()).toTypedArray()
                    if (articleUrls.isNotEmpty()) {
                        val articleId =
                            if (articleUrls[1].contains("&")) articleUrls[1].split("&".toRegex())
                                .toTypedArray()[0] else articleUrls[1]
                        try {
                            // A non-numeric ID throws NumberFormatException, which is caught, and
                            // no new activity starts.
                            val article = Article(articleId.toLong(), url)
                            val intent = Intent(
                                this@MobileArticleActivity,
                                MobileArticleActivity::class.java
                            ).apply {
                                // The new activity gets a partial Article with only the ID and
                                // URL, flagged as a related-news click.
                                putExtra("article", article)
                                putExtra("isClickFromRelatedNews", true)
                            }
                            showInterstitialAndStartActivity(intent)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                    // This branch returns false whether or not a new activity was started.
                    false
                } else {
                    CustomChromeTab.loadCustomChromeTab(this@MobileArticleActivity, url)
                    true
                }
            }
        }
        // Handles popups and full-screen video for the article page.
        binding.webviewMobileArticle.webChromeClient = object : WebChromeClient() {
            // Dismisses only the dialog currently held in dialog.
            override fun onCloseWindow(window: WebView) {
                dialog?.dismiss()
                super.onCloseWindow(window)
            }

            // Each window.open gets a fresh WebView with the same JavaScript, storage,
            // multi-window and cookie settings, shown in a full-screen dialog. The new view
            // reaches the requesting page through the WebViewTransport in resultMsg and
            // sendToTarget; returning true reports that a window was created.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                val chromeClient = this
                val newWebView = WebView(this@MobileArticleActivity).apply {
                    this.settings.javaScriptEnabled = true
                    this.settings.domStorageEnabled = true
                    this.settings.setSupportMultipleWindows(true)
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                    // Reuses this chrome client, so popups opened from a popup and window closes
                    // are handled the same way.
                    webChromeClient = chromeClient
                    layoutParams =
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val cookieManager: CookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptThirdPartyCookies(newWebView, true)
                } else {
                    CookieManager.getInstance().setAcceptCookie(true)
                }

                newWebView.webViewClient = object : WebViewClient() {
                    // Decides where popup navigations go. Every branch except Facebook login and
                    // close_popup.php pages hands the URL elsewhere and closes the popup.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        if (url.startsWith("intent://") && url.contains("soundcloud")) {
                            try {
                                val context: Context = view.context
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                context.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(
                                    this@MobileArticleActivity,
                                    "SoundCloud 未安装",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            onCloseWindow(view)
                            return true
                        } else if (url.contains("facebook")) {
                            if (url.contains("login")) {
                                return false
                            } else if (url.contains("close_popup.php")) {
                                return false
                            } else {
                                CustomChromeTab.loadCustomChromeTab(this@MobileArticleActivity, url)
                                onCloseWindow(view)
                                return true
                            }
                        } else if (url.contains("menu/thanks.html")) {
                            Toast.makeText(this@MobileArticleActivity, "Submitted", Toast.LENGTH_LONG).show()
                            onCloseWindow(view)
                            return true
                        } else if (url.contains("addtoany") && url.contains("whatsapp")) {
                            try {
                                val context = view.context
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                context.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                CustomChromeTab.loadCustomChromeTab(this@MobileArticleActivity, url)
                            }
                            onCloseWindow(view)
                            return true
                        } else {
                            CustomChromeTab.loadCustomChromeTab(this@MobileArticleActivity, url)
                            onCloseWindow(view)
                            return true
                        }
                    }
                }

                // The new dialog replaces the reference in dialog, so an earlier popup dialog can
                // no longer be reached from here.
                dialog = Dialog(this@MobileArticleActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                    setContentView(newWebView)
                    show()
                }

                (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                resultMsg.sendToTarget()
                return true
            }

            override fun onHideCustomView() {
                // Closes the video dialog only when it exists and is showing, then lets the base
                // class finish.
                if (fullScreenVideoDialog != null) {
                    if (fullScreenVideoDialog!!.isShowing) {
                        fullScreenVideoDialog!!.dismiss()
                    }
                }

                super.onHideCustomView()
            }

            override fun onShowCustomView(
                view: View,
                callback: WebChromeClient.CustomViewCallback
            ) {
                // The view the WebView hands over for full screen goes into a new dialog styled
                // with VideoFullScreenDialogStyle.
                super.onShowCustomView(view, callback)
                fullScreenVideoDialog =
                    Dialog(
                        this@MobileArticleActivity,
                        R.style.VideoFullScreenDialogStyle
                    )
                fullScreenVideoDialog!!.setContentView(view)
                fullScreenVideoDialog!!.show()
            }
        }

        val taboola = TaboolaJs.getInstance()
        // The article WebView is registered with TaboolaJs before the page loads.
        taboola.registerWebView(binding.webviewMobileArticle)

        // The night bits of uiMode choose the dark_mode flag, and an undefined mode counts as day.
        // The flag is appended with "&", so mobile_url is expected to carry a query string
        // already; for example "...?id=1" becomes "...?id=1&dark_mode=true".
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                Log.e(TAG, article.mobile_url + "&dark_mode=false")
                binding.webviewMobileArticle.loadUrl(article.mobile_url + "&dark_mode=false")
            }

            Configuration.UI_MODE_NIGHT_YES -> {
                Log.e(TAG, article.mobile_url + "&dark_mode=true")
                binding.webviewMobileArticle.loadUrl(article.mobile_url + "&dark_mode=true")
            }
        }

        // The install prompt appears only when the app runs as an instant app.
        if (InstantApps.isInstantApp(this)) {
            showInstallPrompt()
        }
    }

    /**
     * Shared by the next and previous buttons: a found article opens through the interstitial
     * path, and null shows the no-more-news toast.
     */
    private fun observeNextPrevArticle(): Observer<MobileArticle> {
        return Observer<MobileArticle> { mobileArticle ->
            if (mobileArticle != null) {
                val intent = Intent(this, MobileArticleActivity::class.java)
                intent.putExtra("article", mobileArticle.article)
                showInterstitialAndStartActivity(intent)
            } else {
                Toast.makeText(this@MobileArticleActivity, getString(R.string.no_more_news), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Receives results only from the sign-in launcher, which always passes 9999. On RESULT_OK the
     * current article is reloaded with the dark-mode flag for the current night mode.
     */
    private fun onActivityResult(requestCode: Int, result: ActivityResult) {
        if (requestCode == 9999) {
            if (result.resultCode == Activity.RESULT_OK) {
                val currentNightMode =
                    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                when (currentNightMode) {
                    Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                        mArticle?.let {
                            Log.e(TAG, it.mobile_url + "&dark_mode=false")
                            binding.webviewMobileArticle.loadUrl(it.mobile_url + "&dark_mode=false")
                        } ?: run {
                            Log.e(TAG, mArticle!!.mobile_url + "&dark_mode=false")
                            binding.webviewMobileArticle.loadUrl(mArticle!!.mobile_url + "&dark_mode=false")
                        }
                    }

                    Configuration.UI_MODE_NIGHT_YES -> {
                        mArticle?.let {
                            Log.e(TAG, it.mobile_url + "&dark_mode=true")
                            binding.webviewMobileArticle.loadUrl(it.mobile_url + "&dark_mode=true")
                        } ?: run {
                            Log.e(TAG, mArticle!!.mobile_url + "&dark_mode=false")
                            binding.webviewMobileArticle.loadUrl(mArticle!!.mobile_url + "&dark_mode=false")
                        }
                    }
                }
            }
        }
    }

    private fun showInstallPrompt() {
        // The post-install intent targets this package's main entry; REQUEST_INSTALL is passed as
        // the request code, and a missing install activity is ignored.
        val postInstallIntent: Intent = Intent()
            .setAction(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .setPackage(packageName)

        try {
            InstantApps.showInstallPrompt(this, postInstallIntent, REQUEST_INSTALL, null)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Starts the next article, finishes this one and advances the shared counter. With the default
     * page of 5, counters 7 and 12 preload ads, 9 and 14 show the loaded ad if there is one, and
     * any other value navigates at once. After navigation in every branch, a counter of 14 or more
     * is reset and any lower one grows by one.
     */
    private fun showInterstitialAndStartActivity(intent: Intent) {
        HmsGmsUtil.isGmsAvailable(this)
        // The threshold page is worked out the same way as in loadInnityAds, so both compare the
        // counter against the same value.
        val counter = prefs.getInt("PREF_KEY_INTERSTITIAL_COUNT")
        var page = 5
        try {
            page = prefs.getString("android_count_interstitial")!!.toInt()
        } catch (e: Exception) {
        }
        if (page < 3) {
            page = 3
        }
        if (counter == page * 2 - 1) {
            // show ad
            val ad = AdManager.adManagerInterstitialAd
            // Without a loaded ad the navigation happens at once; with one, it waits until the ad
            // is dismissed or fails to show.
            if (ad != null) {
                ad.show(this@MobileArticleActivity)
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        startActivity(intent)
                        finish()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                startActivity(intent)
                finish()
            }
        } else if (counter == page * 3 - 1) {
            // show ad
            val ad = AdManager.adManagerInterstitialAd
            if (ad != null) {
                ad.show(this@MobileArticleActivity)
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        startActivity(intent)
                        finish()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                startActivity(intent)
                finish()
            }
        } else if (counter == page * 2 - 3 || counter == page * 3 - 3) {
            // preload the upcoming ad
            loadInterstitialAd(counter, page)
            startActivity(intent)
            finish()
        } else {
            startActivity(intent)
            finish()
        }
        // finish() only schedules the end of the activity, so this counter update still runs after
        // navigation.
        if (counter >= page * 3 - 1) {
            prefs.resetPreference("PREF_KEY_INTERSTITIAL_COUNT")
        } else {
            prefs.setInt("PREF_KEY_INTERSTITIAL_COUNT", counter + 1)
        }
    }

    /**
     * The IMAdEngage callbacks from here to adWasClicked only log, apart from adDidUnload and
     * adReady, which manage the ad view.
     */
    override fun adActionWillBegin(ad: EngageAd) {
        Log.e(TAG, "Innity adActionWillBegin")
    }

    override fun adActionWillLeaveApplication(ad: EngageAd) {
        Log.e(TAG, "Innity adActionWillLeaveApplication")
    }

    override fun adDidBeginPreview(ad: EngageAd) {
        Log.e(TAG, "Innity adDidBeginPreview")
    }

    override fun adDidCancelExpand(ad: EngageAd) {
        Log.e(TAG, "Innity adDidCancelExpand")
    }

    override fun adDidCloseExpanded(ad: EngageAd) {
        Log.e(TAG, "Innity adDidCloseExpanded")
    }

    override fun adDidEndPreview(ad: EngageAd) {
        Log.e(TAG, "Innity adDidEndPreview")
    }

    override fun adDidExpand(ad: EngageAd) {
        Log.e(TAG, "Innity adDidExpand")
    }

    /**
     * Removes the ad's view from the entryType container and destroys the ad; mEngageAd keeps its
     * reference afterwards.
     */
    override fun adDidUnload(ad: EngageAd) {
        Log.e(TAG, "Innity adDidUnload")
        if (mEngageAd != null) {
            findViewById<ViewGroup>(R.id.entryType).removeView(mEngageAd?.view)
            mEngageAd?.destroy()
        }
    }

    override fun adFailed(msg: String?, cause: Exception?) {
        Log.e(TAG, "Innity adFailed $msg Exception ${cause?.message}")
    }

    /**
     * The loaded unit is cast to EngageAd, which throws for any other unit type. Its view is added
     * to the entryType container before show is called.
     */
    override fun adReady(unit: AdUnit) {
        Log.e(TAG, "Innity adReady")
        mEngageAd = unit as EngageAd
        val container = findViewById<ViewGroup>(R.id.entryType)
        Log.e(TAG, "Innity zoneId ${mEngageAd?.zoneId}")
        container.addView(mEngageAd!!.view)
        mEngageAd!!.show()
    }

    override fun adWasClicked(ad: EngageAd) {
        Log.e(TAG, "Innity adWasClicked")
    }

    /**
     * Each tap registers a new observer on the next or previous query, keyed by the current
     * primary key.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fab_next -> mobileArticleViewModel.getNextMobileArticleObservable(mobileArticlePrimaryKey)
                .observe(this, observeNextPrevArticle())

            R.id.fab_prev -> mobileArticleViewModel.getPrevMobileArticleObservable(mobileArticlePrimaryKey)
                .observe(this, observeNextPrevArticle())

        }
    }

    /**
     * The binding is inflated before any view is touched. handleIntent runs before loadInnityAds,
     * so the article starts loading first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileArticleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Glide.with(this)
            .load(R.drawable.sinar_red_logo)
            .into(binding.imgSlogan)
        // The launcher is registered here because ActivityResult launchers must be registered
        // before the activity is started; every result is forwarded with the fixed code 9999.
        mResultCallBack = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            this.onActivityResult(9999, result)
        }
        // Builds the loading dialog from a custom layout with a transparent window background. It
        // cannot be cancelled, so only code dismisses it.
        val builder = AlertDialog.Builder(this).apply {
            setView(LayoutInflater.from(this@MobileArticleActivity).inflate(R.layout.custom_loading_dialog, null))
            setCancelable(false)
        }
        loadingDialog = builder.create().apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setSupportActionBar(binding.toolbarMobileArticle)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The toolbar's navigation icon acts like the back button.
        binding.toolbarMobileArticle.setNavigationOnClickListener { onBackPressed() }
        // The buttons are shown by default; handleIntent hides them for related-news and
        // notification entries.
        binding.fabPrev.show()
        binding.fabNext.show()
        binding.fabPrev.setOnClickListener(this)
        binding.fabNext.setOnClickListener(this)
        handleIntent(intent)
        loadInnityAds()
    }

    /**
     * Picks the menu resource by favourite state and marks the stored theme choice with a checked
     * icon. Any value other than NIGHT_MODE or DAY_MODE, including none at all, shows the system
     * option as checked.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (isFavourite) {
            menuInflater.inflate(R.menu.mobile_article_menu_fav, menu)
        } else {
            menuInflater.inflate(R.menu.mobile_article_menu_nofav, menu)
        }

        if (prefs.getString("PREF_KEY_THEME_MODE").equals("NIGHT_MODE", ignoreCase = true)) {
            menu?.findItem(R.id.action_night_mode)?.setIcon(R.drawable.ic_baseline_radio_button_checked_24)
            menu?.findItem(R.id.action_day_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
            menu?.findItem(R.id.action_system_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
        } else if (prefs.getString("PREF_KEY_THEME_MODE").equals("DAY_MODE", ignoreCase = true)) {
            menu?.findItem(R.id.action_day_mode)?.setIcon(R.drawable.ic_baseline_radio_button_checked_24)
            menu?.findItem(R.id.action_night_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
            menu?.findItem(R.id.action_system_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
        } else {
            menu?.findItem(R.id.action_system_mode)?.setIcon(R.drawable.ic_baseline_radio_button_checked_24)
            menu?.findItem(R.id.action_night_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
            menu?.findItem(R.id.action_day_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
        }
        return true
    }

    override fun onDestroy() {
        // The ad is destroyed only when the activity is finishing, not when it is torn down for
        // recreation.
        if (isFinishing) {
            mEngageAd?.destroy()
        }
        // A popup window or full-screen video still showing goes with the activity.
        dialog?.dismiss()
        fullScreenVideoDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * A new intent sent to the running activity loads its article again through handleIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Theme items store the choice and apply it through AppCompatDelegate only when it differs
     * from the stored value. Every handled item returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_day_mode -> {
                if (!prefs.getString("PREF_KEY_THEME_MODE").equals("DAY_MODE", ignoreCase = true)) {
                    prefs.setString("PREF_KEY_THEME_MODE", "DAY_MODE")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    invalidateOptionsMenu()
                }
                return true
            }

            R.id.action_night_mode -> {
                if (!prefs.getString("PREF_KEY_THEME_MODE").equals("NIGHT_MODE", ignoreCase = true)) {
                    prefs.setString("PREF_KEY_THEME_MODE", "NIGHT_MODE")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    invalidateOptionsMenu()
                }
                return true
            }

            R.id.action_system_mode -> {
                if (!prefs.getString("PREF_KEY_THEME_MODE").equals("SYSTEM_MODE", ignoreCase = true)) {
                    prefs.setString("PREF_KEY_THEME_MODE", "SYSTEM_MODE")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    invalidateOptionsMenu()
                }
                return true
            }

            // Removing a favourite deletes by article ID; the delete observer then clears
            // isFavourite and rebuilds the menu.
            R.id.mobile_article_fav -> {
                // Ensure mArticle is not null before calling delete
                mArticle?.let {
                    favouriteViewModel.delete(it.ID)
                }
                return true
            }

            // Articles from the local list are saved directly. Related-link articles are first
            // fetched from the single_post_api endpoint and saved in getArticleObservable; nothing
            // happens if that setting is missing.
            R.id.mobile_article_nofav -> {
                if (mArticle != null && !isClickFromRelatedNewsAction) {
                    val favourite = Favourite(mArticle!!)
                    favouriteViewModel.insert(favourite)
                    Snackbar.make(
                        findViewById(android.R.id.content),
                        getString(R.string.fav_success_save),
                        Snackbar.LENGTH_LONG
                    ).show()
                } else if (mArticle != null && isClickFromRelatedNewsAction) {
                    val single_post_api = prefs.getString("single_post_api")
                    if (single_post_api != null) {
                        loadingDialog?.show()
                        mobileArticleViewModel.getArticle(single_post_api, mArticle!!.ID)
                            .observe(this, getArticleObservable(false))
                    }
                }
                return true
            }

            // Sharing follows the same split: a full article is shared at once, while a
            // related-link one is fetched first and shared from getArticleObservable.
            R.id.mobile_article_share -> {
                if (mArticle != null && !isClickFromRelatedNewsAction) {
                    try {
                        val title = StringFormatHelper.htmlToString(mArticle!!.post_title!!)
                        val permalink = mArticle!!.web_url!!.replace(" ", "%20")
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TITLE, title)
                            putExtra(Intent.EXTRA_TEXT, "$title\n$permalink")
                        }
                        startActivity(Intent.createChooser(intent, "2131820837"))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else if (mArticle != null && isClickFromRelatedNewsAction) {
                    val single_post_api = prefs.getString("single_post_api")
                    if (single_post_api != null) {
                        loadingDialog?.show()
                        mobileArticleViewModel.getArticle(single_post_api, mArticle!!.ID)
                            .observe(this, getArticleObservable(true))
                    }
                }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sends the reading-news screen event each time the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        SinarAnalytic.sendAnalytics("Readingnews", this)
    }

    /**
     * Page JavaScript calls this; only sizes 1 to 6 are stored, and any other value is ignored.
     */
    @JavascriptInterface
    fun setTextSize(textSize: Int) {
        if (textSize in 1..6) {
            prefs.setInt("TEXT_SIZE_VALUE_V2", textSize)
        }
    }

    /**
     * REQUEST_INSTALL is the request code passed to the instant-app install prompt.
     */
    companion object {
        private const val REQUEST_INSTALL: Int = 1111
    }
}
