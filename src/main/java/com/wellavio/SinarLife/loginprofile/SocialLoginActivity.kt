/*
 * Hosts a WebView that opens the URL passed in the "social_login_url" intent extra and watches the
 * URLs it visits to decide when to close. A WebViewClient shows a non-cancelable loading dialog
 * when a page starts or a navigation begins, and dismisses it when a page finishes. URLs
 * containing "logout" wipe all cookies, and several marker substrings clear the back history. A
 * finished URL containing "mobile-article" returns RESULT_OK with the launch intent, while a
 * Facebook access-denied callback closes the activity with no result set.
 */
package com.wellavio.SinarLife.loginprofile

import android.app.Activity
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
import com.wellavio.SinarLife.databinding.ActivityLoginSocialBinding

class SocialLoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginSocialBinding
    private var socialLoginUrl: String? = null
    private var loadingDialog: AlertDialog? = null

    /**
     * Back steps through WebView history before leaving, so once onLoadResource clears the
     * history, back exits the activity.
     */
    override fun onBackPressed() {
        if(binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginSocialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Loading Dialog
        val builder = AlertDialog.Builder(this)
        val loadingView = View.inflate(this, R.layout.custom_loading_dialog, null)
        builder.setView(loadingView)
        // Because the dialog can't be cancelled, only the dismiss calls in onPageFinished and
        // onDestroy close it.
        builder.setCancelable(false)
        loadingDialog = builder.create()
        // The transparent background leaves only the custom loading layout visible, with no dialog
        // frame.
        loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //================================

        if(intent.hasExtra("social_login_url")) {
            // If the extra is missing, socialLoginUrl stays null and nothing is loaded at the end
            // of onCreate.
            socialLoginUrl = intent.getStringExtra("social_login_url")
        }

        // Toolbar
        setSupportActionBar(binding.toolbar)
        // The !! operators depend on setSupportActionBar having just installed the toolbar as the
        // action bar.
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = getString(R.string.nav_drawer_profil)
        // Toolbar navigation reuses onBackPressed, so it also walks web history first.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        //================================

        // Accept cookies, change user agent + enable javaScript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // From API 21 onward, third-party cookies must be allowed per WebView; older versions
            // only have the global accept switch.
            CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webview, true)
        else
            CookieManager.getInstance().setAcceptCookie(true)

        binding.webview.isVerticalScrollBarEnabled = false;
        binding.webview.isHorizontalScrollBarEnabled = false;

        val webSettings = binding.webview.settings
        // A fixed mobile Chrome user agent replaces the WebView default.
        var userAgentString = "Mozilla/5.0 (Linux; Android 10)"
        userAgentString += " AppleWebKit/537.36"
        userAgentString += " (KHTML, like Gecko)"
        userAgentString += " Chrome/87.0.4280.66 Mobile Safari/537.36"

        webSettings.userAgentString = userAgentString
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        //================================

        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // The isFinishing check stops a dialog from being shown for an activity that is
                // closing, where its window token may no longer be valid.
                if (!isFinishing)
                    loadingDialog?.show()

                url?.let {
                    // This is a substring match, so "logout" anywhere in the URL, query included,
                    // triggers the wipe; flush then persists the cleared store.
                    if (it.contains("logout")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().removeAllCookies(null)
                            CookieManager.getInstance().flush()
                        } else {
                            CookieManager.getInstance().removeAllCookie()
                        }

                    }
                }
            }

            // Returning false lets the WebView load the URL itself, so the only effect here is
            // showing the dialog.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (!isFinishing)
                    loadingDialog?.show()

                return false
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                url?.let {
                    // Every resource URL is logged at error level.
                    Log.e("TAG", "onLoadResource : $it")

                    // Subresources such as scripts and images pass through here too, so any
                    // request matching one of these substrings clears history and makes back exit.
                    if (it.contains("mobile_app=true") || it.contains("logout") || it.contains("premium") || it.contains(
                            "premium-signup"
                        ) || it.contains("forgot-password-premium")
                    ) {
                        view?.clearHistory()
                    }

                    if (!isFinishing)
                        // The dialog shown here stays up until the next onPageFinished dismisses
                        // it.
                        if (it.contains("mobile_app=true")) {
                            loadingDialog?.show()
                        }

                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Log.e("TAG", "onPageFinished : $url")

                // Dismissing on every finish, redirects included, pairs with the show calls in
                // onPageStarted and shouldOverrideUrlLoading.
                loadingDialog?.dismiss()

                url?.let {
                    if (it.contains("mobile-article")) {
                        // The result data is the launch intent itself, so the caller receives back
                        // the extras it passed in.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    if (it.contains("facebook_callback?error=access_denied")) {
                        // Finishing without setResult leaves the result at RESULT_CANCELED.
                        finish()
                    }
                }

                // Accept cookies
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    // The cookie policy from onCreate is applied again after every finished page.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webview, true)
                else
                    CookieManager.getInstance().setAcceptCookie(true)


                super.onPageFinished(view, url)
            }
        }

        // The client is attached before loadUrl, so the first page also goes through the callbacks
        // above.
        socialLoginUrl?.let { binding.webview.loadUrl(it) }

    }
    override fun onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
