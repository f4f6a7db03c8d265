/*
 * Acts as the launch screen: it applies the saved theme mode, plays a splash GIF once and then
 * starts a chain of loads on SplashScreenViewModel before opening MainActivity. The chain runs
 * through LiveData observers. Each observer stores its result in PreferenceHelper and, where
 * shown, triggers the next request: app data, then Sinar Plus categories, then categories. Once
 * the category list saved in the database is available, allCategoryObservable merges it with the
 * stored menu order, optionally reorders it by click counts, and calls openMainScreen. Prayer
 * alarms for today and later are scheduled at the same time, independently of this chain.
 */
package com.wellavio.SinarLife.ui

import android.graphics.drawable.Drawable
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivitySplashscreenBinding
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.model.AppData
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.SinarPlusCategory
import com.wellavio.SinarLife.viewmodel.PrayerNotificationViewModel
import com.wellavio.SinarLife.viewmodel.SplashScreenViewModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale

class SplashScreenActivity : AppCompatActivity() {
    val TAG = SplashScreenActivity::class.java.simpleName
    /**
     * Read once when the activity is constructed; the !! throws if SinarApp.prefs has not been set
     * by then.
     */
    private val prefs: PreferenceHelper = SinarApp.prefs!!
    lateinit var splashScreenViewModel: SplashScreenViewModel
    private lateinit var prayerNotificationViewModel: PrayerNotificationViewModel
    private lateinit var binding: ActivitySplashscreenBinding
    /**
     * Set to true by openMainScreen as soon as navigation starts.
     */
    private var isFinishLoadApi = false
    private val HMS_SPLASH_AD_ID = "s0j34djzrr"
    /**
     * openMainScreen only moves to MainActivity while this is false.
     */
    private var isHmsOpenAdsShow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The night mode is set before the layout is inflated, so the first inflation already uses
        // the chosen theme; any value other than the two known strings follows the system setting.
        when (prefs.getString("PREF_KEY_THEME_MODE")) {
            "DAY_MODE" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            "NIGHT_MODE" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
        binding = ActivitySplashscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both view models are scoped to this activity, so they survive configuration changes
        // together with their LiveData.
        splashScreenViewModel = ViewModelProvider(this)[SplashScreenViewModel::class.java]
        prayerNotificationViewModel =
            ViewModelProvider(this)[PrayerNotificationViewModel::class.java]

        Glide.with(this)
            .asGif()
            .load(R.raw.sinar_splash_screen)
            .listener(object : RequestListener<GifDrawable> {
                // Returning false in either callback lets Glide go on with its default handling of
                // the target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Without an animation there is no end to wait for, so the chain starts now.
                    splashScreenViewModel.getAppData()
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Playing the GIF exactly once guarantees that onAnimationEnd fires, and that
                    // callback is where the load chain starts.
                    resource.setLoopCount(1)
                    resource.registerAnimationCallback(object :
                        Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            splashScreenViewModel.getAppData()
                        }
                    })
                    return false
                }

            })
            .into(binding.imgSinarSplash)

        val prayerTimeList = prefs.getPrayerTimes("PRAYER_TIME_LIST")
        if (!prayerTimeList.isNullOrEmpty()) {
            // A zero-padded year-month-day string sorts in calendar order, so the string
            // comparison below removes only entries from earlier days and keeps today's.
            val todayDate =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            prayerTimeList.removeAll { it.date < todayDate }
            // Alarms are set only when at least one current or future entry remains after pruning.
            if (prayerTimeList.isNotEmpty()) {
                prayerNotificationViewModel.setPrayerAlarm(this, prayerTimeList)
            }
        }

        // These observers are registered after the GIF request starts, but LiveData still delivers
        // any value that is already set once the activity becomes active, so no result is lost.
        splashScreenViewModel.getAppDataLiveDataObservable().observe(this, appDataObservable())
        splashScreenViewModel.getLocalNewsCategoryLiveDataObservable().observe(this, localNewsCategoryObservable())
        splashScreenViewModel.getVideoCategoryLiveDataObservable().observe(this, videoCategoryObservable())
        splashScreenViewModel.getKhasObservable().observe(this, khasObservable())
        splashScreenViewModel.getEksklusifObservable().observe(this, eksklusifObservable())
        splashScreenViewModel.getSuaraObservable().observe(this, suaraObservable())
        splashScreenViewModel.getSubCategoryObservable().observe(this, subCategoryObservable())
        splashScreenViewModel.getSinarPlusObservable().observe(this, sinarPlusCategoryObservable())
        // The database category list is observed only after the insert reports a non-empty result,
        // so allCategoryObservable reads rows that are already stored.
        splashScreenViewModel.getAllCategoryInsertLiveData().observe(this) {
            if (it != null && it.size > 0) {
                splashScreenViewModel.getAllCategoryDBObservable().observe(this, allCategoryObservable())
            }
        }
    }

    private fun appDataObservable(): Observer<List<AppData>> {
        // Each AppData entry is stored as a key/value string preference. The next step of the
        // chain is requested even when the list is null or empty.
        return Observer { list ->
            if (list != null && list.size > 0) {
                list.forEach {
                    prefs.setString(it.key, it.value)
                }
            }

            splashScreenViewModel.getSinarPlusCategory()
        }
    }

    private fun localNewsCategoryObservable(): Observer<List<Category>> {
        return Observer { list ->
            if (list != null && list.size > 0) {
                // Unlike the other category observers, this one overwrites the stored list with an
                // empty one when nothing arrives, so stale local news categories are cleared.
                prefs.setCategory("PREF_KEY_LOCAL_NEWS", list)
            }else{
                prefs.setCategory("PREF_KEY_LOCAL_NEWS", ArrayList())
            }
        }
    }

    private fun videoCategoryObservable(): Observer<List<Category>> {
        // Null or empty results leave the previously stored list untouched; the observers below
        // behave the same way.
        return Observer { list ->
            if (list != null && list.size > 0) {
                prefs.setCategory("PREF_KEY_VIDEO_CATEGORY", list)
            }
        }
    }

    private fun khasObservable(): Observer<List<Category>> {
        return Observer {list ->
            if (list != null && list.size > 0) {
                prefs.setCategory("PREF_KEY_KHAS_CATEGORY", list)
            }
        }
    }

    private fun eksklusifObservable(): Observer<List<Category>> {
        return Observer { list ->
            if (list != null && list.size > 0) {
                prefs.setCategory("PREF_KEY_ESKLUSIF_CATEGORY", list)
            }
        }
    }

    private fun suaraObservable(): Observer<List<Category>> {
        return Observer { list ->
            if (list != null && list.size > 0) {
                prefs.setCategory("PREF_KEY_SUARA_CATEGORY", list)
            }
        }
    }

    private fun subCategoryObservable(): Observer<List<Category>> {
        return Observer { list ->
            if (list != null && list.size > 0) {
                prefs.setCategory("PREF_KEY_SUB_CATEGORY", list)
            }
        }
    }

    private fun sinarPlusCategoryObservable(): Observer<List<SinarPlusCategory>> {
        // Requests the general categories next, whether or not any Sinar Plus categories arrived.
        return Observer { list ->
            if (list != null && list.size > 0) {
                prefs.setSinarPlusCategory("PREF_SINAR_PLUS_CATEGORY", list)
            }

            splashScreenViewModel.getCategory()
        }
    }

    private fun allCategoryObservable(): Observer<List<Category>> {
        // A null or empty list does nothing here, so navigation waits for a later emission.
        return Observer { response ->
            if (response != null && response.size > 0) {
                Log.e(TAG, "All Category size : " + response.size)

                // With no saved order, the server/database order is stored as it is; otherwise the
                // stored order is merged with the new list.
                if (prefs.getCategory("PREF_KEY_CATEGORY") == null) {
                    Log.e(TAG, "First time go in")
                    prefs.setCategory("PREF_KEY_CATEGORY", response)
                } else {
                    Log.e(TAG, "Second time go in")
                    val categoryList = prefs.getCategory("PREF_KEY_CATEGORY")
                    if (categoryList != null) {
                        compareMenuCategory(response.toMutableList(), categoryList)

                        // In intelligent mode, the menu is rebuilt from click counts, and the main
                        // screen opens only from inside that observer. return@Observer skips the
                        // openMainScreen call at the bottom.
                        if (prefs.getBoolean("PREF_IS_INTELLIGENT_ON_OFF")) {
                            splashScreenViewModel.getAllCountClick()
                                .observe(this) { countClicks ->
                                    if (countClicks != null && countClicks.size > 0) {
                                        // The LinkedHashSet keeps first-insertion order and drops
                                        // repeated categories by equals. The final order is:
                                        // locked categories, then selected ones in the order the
                                        // click counts arrive, then the remaining selected ones,
                                        // then the unselected ones.
                                        val resultList = LinkedHashSet<Category>()
                                        // This reads the list just saved by compareMenuCategory
                                        // above, not the raw response.
                                        val tempList = prefs.getCategory("PREF_KEY_CATEGORY")!!

                                        tempList.forEach { category ->
                                            if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED) {
                                                resultList.add(category)
                                            }
                                        }

                                        for (countClick in countClicks) {
                                            Log.e(TAG, "intelligent : " + countClick.category.title + " counter : " + countClick.counter)
                                            // Click counts whose menu_id is not in the saved list,
                                            // or whose category is not selected, are skipped.
                                            tempList.find { it.menu_id == countClick.category.menu_id }?.let { category ->
                                                if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED) {
                                                    resultList.add(category)
                                                }
                                            }
                                        }

                                        //put all highlighted category into resultList
                                        tempList.forEach { category ->
                                            if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED) {
                                                resultList.add(category)
                                            }
                                        }

                                        val finalList: MutableList<Category> = ArrayList<Category>()
                                        resultList.forEach {
                                            finalList.add(it)
                                        }

                                        //finalList is sorted based on sequence of category appearance in resultList without dup data
                                        //put all undo category into finalList
                                        tempList.forEach { category ->
                                            if (category.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_UNSELECTED) {
                                                finalList.add(category)
                                            }
                                        }
                                        prefs.setCategory("PREF_KEY_CATEGORY", finalList)
                                    }else{
                                        // Without click data, the plain merge is applied again, so
                                        // the stored order matches the non-intelligent path.
                                        compareMenuCategory(response, categoryList)
                                    }

                                    // The main screen opens once the click order is saved.
                                    openMainScreen()
                                }
                            return@Observer
                        }
                    }
                }

                openMainScreen()
            }
        }
    }

    private fun openMainScreen() {
        // If the app-open ad is showing, navigation waits for isShowingAd to turn false and then
        // adds a 250 ms delay before starting MainActivity.
        isFinishLoadApi = true
        if (!isHmsOpenAdsShow) {
            if ((this.application as SinarApp).appOpenManager?.isShowingAd?.value == true) {
                // wait until the open ad is dismissed before moving on
                (this@SplashScreenActivity.application as SinarApp).appOpenManager?.isShowingAd?.observe(this) {
                    if (it == false) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            // The incoming intent's data and extras are passed on, so whatever
                            // launched the splash screen reaches MainActivity.
                            startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java).setData(intent.data).putExtras(intent))
                            finish()
                        }, 250)
                    }
                }
            } else {
                startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java).setData(intent.data).putExtras(intent))
                finish()
            }
        }
    }

    // Merges the server categories with the saved ones: selected/locked first, unselected after
    private fun compareMenuCategory(newList: List<Category>, currentList: List<Category>) {
        // Saved category objects are kept for matches, so each category keeps the view type the
        // user set. Matching needs both menu_id and title to be equal.
        val finalList: MutableList<Category> = ArrayList<Category>()
        val tempSelectedCategory: MutableList<Category> = ArrayList()
        val tempUnSelectedCategory: MutableList<Category> = ArrayList()
        // Copy of the incoming list taken before the removals below. It gives leftover categories
        // their position in the original server list.
        val tempNewList = newList.toMutableList()

        (newList as MutableList<Category>).iterator().also { iterator ->
            while (iterator.hasNext()) {
                val newMenuCategory = iterator.next()
                for (curMenuCategory in currentList) {
                    if ((curMenuCategory.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_SELECTED
                                    || curMenuCategory.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_LOCKED)
                            && curMenuCategory.menu_id == newMenuCategory.menu_id
                            && curMenuCategory.title == newMenuCategory.title) {

                        val index = currentList.indexOf(curMenuCategory)
                        if (index > -1) {
                            // List.add throws IndexOutOfBoundsException when the index is larger
                            // than the current size; the catch then appends the category to the
                            // end.
                            try {
                                tempSelectedCategory.add(index, curMenuCategory)
                            } catch (e: IndexOutOfBoundsException) {
                                tempSelectedCategory.add(curMenuCategory)
                            }
                        } else {
                            tempSelectedCategory.add(curMenuCategory)
                        }

                        iterator.remove()
                        break
                    }
                }
            }
        }

        (newList as MutableList<Category>).iterator().also { iterator ->
            while (iterator.hasNext()) {
                val newMenuCategory = iterator.next()
                for (curMenuCategory in currentList) {
                    if (curMenuCategory.adjustableCategoryViewType == AdjustableCategoryViewType.CATEGORY_UNSELECTED
                            && curMenuCategory.menu_id == newMenuCategory.menu_id
                            && curMenuCategory.title == newMenuCategory.title) {
                        tempUnSelectedCategory.add(curMenuCategory)
                        iterator.remove()
                        break
                    }
                }
            }
        }

        Log.e(TAG, "original left out : " + newList.size)
        //tempNewList holds a copy of newList taken before the matched entries were removed

        newList.forEach { category ->
            Log.e(TAG, "value left : " + category.title + " : " + category.adjustableCategoryViewType)
            when (category.adjustableCategoryViewType) {
                AdjustableCategoryViewType.CATEGORY_UNSELECTED -> {
                    tempUnSelectedCategory.add(category)
                }
                AdjustableCategoryViewType.CATEGORY_SELECTED, AdjustableCategoryViewType.CATEGORY_LOCKED -> {
                    // Leftover selected or locked categories are inserted at their index in the
                    // original server list, and are appended when that index is past the current
                    // end.
                    val index = tempNewList.indexOf(category)
                    if (index > -1) {
                        try {
                            tempSelectedCategory.add(index, category)
                        } catch (e: IndexOutOfBoundsException) {
                            tempSelectedCategory.add(category)
                        }
                    } else {
                        tempSelectedCategory.add(category)
                    }
                }
                else -> {}
            }
        }

        Log.e(TAG, "saving do : " + tempSelectedCategory.size)
        Log.e(TAG, "saving undo : " + tempUnSelectedCategory.size)
        // Selected and locked categories always come before unselected ones in the saved order.
        finalList.addAll(tempSelectedCategory)
        finalList.addAll(tempUnSelectedCategory)
        prefs.setCategory("PREF_KEY_CATEGORY", finalList)
    }

}
