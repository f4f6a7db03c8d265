/*
 * Takes an incoming link intent, sends its URL to the RestService link converter and forwards the
 * same intent to the next screen. handleIntent runs from both onCreate and onNewIntent, and does
 * nothing when the intent carries no data. A converted article goes under "article"; otherwise the
 * URL goes under "url-open-in-app-browser". MainActivity is the target only when a successful body
 * arrives and stored categories exist; failures, error responses and empty bodies go to
 * SplashScreenActivity, and the activity finishes after forwarding.
 */
package com.wellavio.SinarLife.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.LinkConverter
import com.wellavio.SinarLife.networking.RestService
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntentForwardingActivity : AppCompatActivity() {
    /**
     * Read when the activity is constructed; if it is null, the category check treats categories
     * as missing and routes to SplashScreenActivity.
     */
    val prefs: PreferenceHelper? = SinarApp.prefs
    private fun handleIntent(intent: Intent) {
        intent.data?.let {
            // Only the link is handed on: the caller's own extras are dropped, so the next screen
            // sees just the ones set below.
            intent.replaceExtras(Bundle())

            // The request body is a JSON object with a single "url" field holding the link's
            // string form.
            val jsonObject = JSONObject()
            jsonObject.put("url", "$it")

            val api by lazy {
                RestService.create()
            }
            // The incoming intent is retargeted with setClass and forwarded, so its data and the
            // extras set here carry on to the next screen.
            api.getLinkConverter(jsonObject.toString()).enqueue(object : Callback<LinkConverter> {
                override fun onFailure(call: Call<LinkConverter>, t: Throwable) {
                    intent.setClass(this@IntentForwardingActivity, SplashScreenActivity::class.java)
                    startActivity(intent)
                    this@IntentForwardingActivity.finish()
                }

                override fun onResponse(
                    call: Call<LinkConverter>,
                    response: Response<LinkConverter>
                ) {
                    response.apply {
                        if (isSuccessful) {
                            body()?.let { link ->
                                if (link.status) {
                                    intent.putExtra("article", link.article)
                                } else {
                                    intent.putExtra("url-open-in-app-browser", "$it")
                                }

                                // A missing category list sends the user through
                                // SplashScreenActivity instead of straight to MainActivity.
                                if (prefs?.getCategory("PREF_KEY_CATEGORY") == null) {
                                    intent.setClass(this@IntentForwardingActivity, SplashScreenActivity::class.java)
                                }else{
                                    intent.setClass(this@IntentForwardingActivity, MainActivity::class.java)
                                }


                            }?: intent.setClass(this@IntentForwardingActivity, SplashScreenActivity::class.java)
                        } else {
                            intent.setClass(this@IntentForwardingActivity, SplashScreenActivity::class.java)
                        }
                    }
                    // Reached on every response, successful or not, so the forwarded screen always
                    // opens and this activity closes.
                    startActivity(intent)
                    this@IntentForwardingActivity.finish()
                }
            })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
