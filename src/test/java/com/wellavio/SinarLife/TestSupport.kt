package com.wellavio.SinarLife

import androidx.lifecycle.LiveData
import com.wellavio.SinarLife.networking.RestService
import com.wellavio.newsstub.NewsServer
import org.robolectric.shadows.ShadowLooper

/** Starts the news stand-in on a free port of this machine and points the app at it. */
fun startNewsServer(): NewsServer = NewsServer.start(0).also { RestService.baseUrl = it.baseUrl() }

/** Runs the main looper until [done] holds, as the app's coroutines and network callbacks finish. */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** The first value that [this] holds, observed forever so Room's queries run. */
fun <T> LiveData<T>.await(): T {
    var value: T? = null
    observeForever { if (it != null) value = it }
    waitUntil { value != null }
    return value!!
}
