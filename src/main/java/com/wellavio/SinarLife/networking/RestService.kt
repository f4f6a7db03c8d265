package com.wellavio.SinarLife.networking

import android.os.Handler
import android.os.Looper
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RestService {

    /** The news servers' address: the system property sinar.api.url, else the stand-in on this machine. */
    var baseUrl: String = System.getProperty("sinar.api.url") ?: "http://localhost:8321/"

    /** Absolute URLs of this host in RestApi and in server data are sent to [baseUrl] too. */
    private const val NEWS_HOST = "news.example"

    /** The service last built, with the address it was built for: every call shares its client. */
    private var service: Pair<String, RestApi>? = null

    fun create(): RestApi =
            service?.takeIf { it.first == baseUrl }?.second ?: build().also { service = baseUrl to it }

    private fun build(): RestApi {
        val base = HttpUrl.get(baseUrl)
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url()
            if (url.host() != NEWS_HOST) chain.proceed(chain.request())
            else chain.proceed(chain.request().newBuilder()
                    .url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()).build())
        }.build()
        return Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                // Callbacks of enqueued calls come on the main thread, as Retrofit gives them on Android.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RestApi::class.java)
    }
}
