/*
 * Shows account profile pages in a WebView opened at the URL stored under "sso_url", with a
 * non-cancellable loading dialog over page loads. Its WebViewClient sends matching social sign-in
 * URLs to SocialLoginActivity and finishes this screen. It clears WebView history on certain
 * account pages and wipes all cookies when a logout page starts. Back and the toolbar's navigation
 * icon step through WebView history before closing the activity. The dialog is shown at each page
 * start and dismissed when a page finishes or the activity is destroyed.
 */
package com.wellavio.SinarLife.loginprofile

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivityLoginProfileBinding
import com.wellavio.SinarLife.helper.PreferenceHelper

class LoginProfileActivity : AppCompatActivity() {

    private var loadingDialog: AlertDialog? = null
    /**
     * Resolved on first use; SinarApp.prefs must be set by then, or the !! throws.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    private lateinit var binding : ActivityLoginProfileBinding

    override fun onBackPressed() {
        // The activity closes only once the WebView has no page to go back to, for example right
        // after its history was cleared.
        if (binding.webview.canGoBack() ) {
            binding.webview.goBack() // goBack() will go to previous page in webView
        } else {
            super.onBackPressed() // if there is not any webView history, your activity going to close.
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)



// Loading dialog
        AlertDialog.Builder(this).apply {
            val view = View.inflate(this@LoginProfileActivity, R.layout.custom_loading_dialog, null)
            setView(view)
            // Because it is not cancellable, Back cannot dismiss it; only onPageFinished and
            // onDestroy do.
            setCancelable(false)
            loadingDialog = create()
            // A transparent window background lets only the custom layout show.
            loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        setSupportActionBar(binding.toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = getString(R.string.nav_drawer_profil)
        // The navigation icon reuses the Back logic, so it also walks WebView history.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // On API 21+ third-party cookies are allowed per WebView; older versions only have the
        // global accept switch. onPageFinished repeats this after every load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(binding.webview,true)
        } else {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
        }
        binding.webview.isVerticalScrollBarEnabled = false
        binding.webview.isHorizontalScrollBarEnabled = false

        binding.webview.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(true)


        }


        binding.webview.webViewClient = object : WebViewClient() {

            // A matching URL leaves this WebView. Any other URL returns false, so the WebView
            // loads it itself with the dialog shown.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    Log.e("TAG", "shouldOverrideUrlLoading : $url")
                    // Matching is by plain substring anywhere in the URL, so ".google" alone
                    // already covers most of the longer Google entries.
                    if (url.contains("m.facebook.com") || url.contains("facebook.co") || url.contains("google.co")
                        || url.contains("www.facebook.com") || url.contains(".google.com") || url.contains(".google")
                        || url.contains("accounts.google.com/signin/oauth/consent") || url.contains("accounts.youtube.com")
                        || url.contains("accounts.google.com") || url.contains("accounts.google.co.in")   || url.contains("www.accounts.google.com") || url.contains("oauth.googleusercontent.com")
                        || url.contains("content.googleapis.com") || url.contains("ssl.gstatic.com")
                        ||  url.contains("https://accounts.google.com/signin/oauth/consent")
                    ){
                        val intent = Intent(this@LoginProfileActivity,SocialLoginActivity::class.java)
                        intent.putExtra("social_login_url", url)
                        startActivity(intent)
                        // Finishing removes this screen, so leaving the social login does not
                        // return here. Returning true stops the WebView from loading the URL.
                        this@LoginProfileActivity.finish()
                        return true
                    }
                }

                // Showing a dialog on a finishing activity can throw, so it is skipped then.
                if (!this@LoginProfileActivity.isFinishing) {
                    loadingDialog?.show()
                }
                return false
            }

            // Runs for every resource a page requests, not only for pages, so these checks also
            // see image and script URLs.
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                Log.e("TAG", "onLoadResource : $url")
                url?.let {
                    if (url.contains("mobile_app=true") || url.contains("logout")
                        || url.contains("premium") || url.contains("premium-signup")
                        || url.contains("forgot-password-premium")) {
                        // After clearing, Back can no longer return to earlier pages; it leaves
                        // the activity instead.
                        view?.clearHistory()
                    }
                    if (!this@LoginProfileActivity.isFinishing) {
                        // A resource URL with mobile_app=true shows the dialog again mid-page,
                        // until the next onPageFinished.
                        if (url.contains("mobile_app=true")) {
                            loadingDialog?.show()
                        }
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every page start shows the dialog, including starts caused by redirects.
                if (!this@LoginProfileActivity.isFinishing)  loadingDialog?.show()
                url?.let {
                    // A logout page removes all cookies. On API 21+ flush then writes the cleared
                    // store to disk; older versions use the synchronous removeAllCookie.
                    if (url.contains("logout")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().removeAllCookies(null)
                            CookieManager.getInstance().flush();
                        } else {
                            CookieManager.getInstance().removeAllCookie();
                        }
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Log.e("TAG", "onPageFinished : " + url)

                // Dismissing a dialog that is not showing has no effect, so no check is needed
                // here.
                loadingDialog?.dismiss()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptThirdPartyCookies(binding.webview,true)
                } else {
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                }
                super.onPageFinished(view, url)
            }
        }

        // If no "sso_url" is stored, nothing is loaded and the WebView stays blank.
        prefs.getString("sso_url")?.let { binding.webview.loadUrl(it) }

    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
