package com.wellavio.SinarLife

import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.appcompat.app.AppCompatDelegate
import com.bumptech.glide.Glide
import com.wellavio.SinarLife.helper.OnOneOffClickListener
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.networking.RestService
import com.wellavio.SinarLife.room.AppDatabase
import com.wellavio.SinarLife.viewmodel.SplashScreenViewModel
import org.greenrobot.eventbus.EventBus
import com.wellavio.newsstub.NewsServer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the news stand-in on a free port of this machine and points the app at it. The test also
 * gets a new database and event bus, as a fresh start of the app has: Robolectric makes a new
 * application for each test but keeps the singletons of the tests before.
 */
fun startNewsServer(): NewsServer {
    AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    OnOneOffClickListener::class.java.getDeclaredField("isViewClicked").apply { isAccessible = true }.set(null, false)
    // Earlier tests' activities, which a theme change would recreate.
    (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    Glide.tearDown()
    return NewsServer.start(0).also { RestService.baseUrl = it.baseUrl() }
}

/**
 * Runs the main looper, its clock moving on with real time, until [done] holds, as the app's
 * coroutines, network callbacks and delayed posts finish.
 */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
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

/** Stores app data and the menus in the preferences as the splash screen does. */
fun storeStartData(app: SinarApp) {
    val prefs = SinarApp.prefs
    val vm = SplashScreenViewModel(app)
    vm.getAppData()
    vm.getAppDataLiveDataObservable().await().forEach { prefs.setString(it.key, it.value) }
    vm.getCategory()
    prefs.setCategory("PREF_KEY_LOCAL_NEWS", vm.getLocalNewsCategoryLiveDataObservable().await())
    prefs.setCategory("PREF_KEY_VIDEO_CATEGORY", vm.getVideoCategoryLiveDataObservable().await())
    prefs.setCategory("PREF_KEY_ESKLUSIF_CATEGORY", vm.getEksklusifObservable().await())
    prefs.setCategory("PREF_KEY_SUB_CATEGORY", vm.getSubCategoryObservable().await())
    vm.getAllCategoryInsertLiveData().await()
    prefs.setCategory("PREF_KEY_CATEGORY", vm.getAllCategoryDBObservable().await())
}

/**
 * Binds a row to an article whose image the stand-in serves and, before that image can land, to
 * one with no image, as a recycled row is; tells whether the first image lands on the row anyway.
 */
fun lateImageLands(image: ImageView, server: NewsServer, bind: (Article) -> Unit): Boolean {
    val article = Article(ID = 9999, post_title = "Berita", post_date = "2026-12-17 21:30:00", thumbnail = server.baseUrl() + "img/1001.png")
    bind(article)
    Thread.sleep(1000)
    bind(article.copy(thumbnail = null))
    val shown = image.drawable
    ShadowLooper.idleMainLooper()
    return image.drawable !== shown
}
