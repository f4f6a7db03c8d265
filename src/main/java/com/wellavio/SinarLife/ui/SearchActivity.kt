/*
 * Runs an in-app web search and sends the chosen result either to a native article screen or to a
 * Custom Chrome Tab. A submitted query loads a results page in the WebView. Every link tapped on
 * that page is intercepted. Links that carry a site article in their q= parameter go to handleUrl,
 * which asks the link-converter API for an article. All other links, and any failed conversion,
 * open in a Custom Chrome Tab. The binding and the two loading animations are shared by all of
 * these callbacks, so binding must be set in onCreate first.
 */
package com.wellavio.SinarLife.ui

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.databinding.ActivitySearchBinding
import com.wellavio.SinarLife.helper.CustomChromeTab
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.model.LinkConverter
import com.wellavio.SinarLife.networking.RestApi
import com.wellavio.SinarLife.networking.RestService
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : AppCompatActivity() {

    companion object {
        private val TAG = SearchActivity::class.java.simpleName
    }
    private lateinit var binding: ActivitySearchBinding

    /**
     * url is the extracted article link sent to the API as {"url": url}. oriUrl is the full tapped
     * link, used as the fallback. Every outcome hides the loading overlay first. An HTTP error, a
     * null body, status false or a network failure all open oriUrl in a Custom Chrome Tab.
     */
    private fun handleUrl(url: String, oriUrl: String) {
        val jsonObject = JSONObject()
        jsonObject.put("url", url)
        val apiService: RestApi = RestService.create()

        apiService.getLinkConverter(jsonObject.toString()).enqueue(object : Callback<LinkConverter> {
            override fun onResponse(call: Call<LinkConverter>, response: Response<LinkConverter>) {
                binding.lottieLoading.visibility = View.GONE
                if (response.isSuccessful) {
                    val bodyResponse = response.body()
                    if (bodyResponse != null) {
                        // Only a true status opens the native screen, with the converted article
                        // passed under the "article" extra.
                        if (bodyResponse.status) {
                            //Start Intent Activity
                            val intent = Intent(this@SearchActivity, MobileArticleActivity::class.java)
                            intent.putExtra("article", bodyResponse.article)
                            startActivity(intent)
                        } else {
                            CustomChromeTab.loadCustomChromeTab(this@SearchActivity, oriUrl)
                        }
                    } else {
                        CustomChromeTab.loadCustomChromeTab(this@SearchActivity, oriUrl)
                    }
                } else {
                    CustomChromeTab.loadCustomChromeTab(this@SearchActivity, oriUrl)
                }
            }

            override fun onFailure(call: Call<LinkConverter>, t: Throwable) {
                binding.lottieLoading.visibility = View.GONE
                CustomChromeTab.loadCustomChromeTab(this@SearchActivity, oriUrl)
            }
        })

    }

    /**
     * Swaps the idle animation for the WebView and keeps the loading overlay visible until
     * onPageFinished hides it.
     */
    private fun loadWebSearch(query: String) {
        binding.webviewSearch.visibility = View.VISIBLE
        binding.lottieSearchLoading.visibility = View.GONE

        //Loading
        binding.lottieLoading.visibility = View.VISIBLE

        binding.webviewSearch.isVerticalScrollBarEnabled = false
        binding.webviewSearch.isHorizontalScrollBarEnabled = false
        binding.webviewSearch.settings.javaScriptEnabled = true
        binding.webviewSearch.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                binding.lottieLoading.visibility = View.GONE
                // Drops the WebView's back/forward list after each load, so it never holds earlier
                // pages.
                view.clearHistory()
                super.onPageFinished(view, url)
            }

            // Always returns true, so the WebView itself never navigates away from the results
            // page. For "…/url?q=X&sa=U", the text after the first "q=" is "X&sa=U", and cutting
            // at "&sa=" leaves X.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("sinarharian.com") && url.contains("q=")) {
                    val split = url.split("q=")[1]
                    // The outer check can match on the site domain anywhere in the link, so this
                    // re-checks that the text after q= itself points at the site.
                    if (split.contains("sinarharian.com")){

                        var mUrl = split
                        if (split.contains("&sa=")){
                            mUrl = split.split("&sa=")[0]
                        }
                        // Shown here and hidden again by handleUrl's callbacks once the API
                        // answers.
                        binding.lottieLoading.visibility = View.VISIBLE
                        handleUrl(mUrl, url)

                    } else {
                        CustomChromeTab.loadCustomChromeTab(this@SearchActivity, url)
                    }
                }else {
                    CustomChromeTab.loadCustomChromeTab(this@SearchActivity, url)
                }

                return true
            }
        }

        binding.webviewSearch.webChromeClient = object: WebChromeClient() {
            // The popup window is never created. Instead, the WebView's current URL is opened in a
            // Custom Chrome Tab.
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    CustomChromeTab.loadCustomChromeTab(this@SearchActivity, view!!.url)
                return true
            }

        }
        // Uri.encode keeps spaces and '&' in the query from breaking the q parameter, so "a&b" is
        // sent as "a%26b".
        binding.webviewSearch.loadUrl("https://cse.google.com/cse?cx=YOUR_CSE_ID&q=" + Uri.encode(query))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarSearch)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        binding.toolbarSearch.setNavigationOnClickListener {
            onBackPressed()
        }

        binding.searchView.requestFocus()
        // Starts with the search field expanded and focused, so typing can begin at once.
        binding.searchView.isIconified = false
        // Resets the screen to its starting state: the query is cleared without being submitted,
        // the idle animation shows, and the results are hidden.
        binding.searchView.findViewById<View>(R.id.search_close_btn).setOnClickListener(View.OnClickListener {
            binding.searchView.setQuery("", false)
            binding.searchView.requestFocus()
            binding.searchView.isIconified = false
            binding.lottieSearchLoading.visibility = View.VISIBLE
            binding.lottieLoading.visibility = View.GONE
            binding.webviewSearch.visibility = View.GONE
        })

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String?): Boolean {
                // Returning false lets the SearchView carry out its own default submit handling
                // after the results load.
                loadWebSearch(s!!)
                return false
            }

            // Typing is consumed without searching, so results load only on submit.
            override fun onQueryTextChange(s: String?): Boolean {
                return true
            }
        })

        //check dark mode
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // forceDark exists only from API 29, and it is applied only while the system is in night
        // mode, so the results page matches the dark theme.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.webviewSearch.settings.forceDark = WebSettings.FORCE_DARK_ON
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including each return from an article or a Custom Chrome Tab.
        SinarAnalytic.sendAnalytics("searchfor", this)
    }
}
