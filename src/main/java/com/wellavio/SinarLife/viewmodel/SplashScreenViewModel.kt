/*
 * Loads the category list from the network at splash time, sorts it into per-section lists, marks
 * each category with a view type, publishes the lists through LiveData and replaces the stored
 * categories in Room. Sinar Plus categories and app data are fetched the same way into their own
 * LiveData. Each fetch runs as a coroutine in viewModelScope, so callers start it with
 * getCategory, getSinarPlusCategory or getAppData and watch the matching observable getter for the
 * result. The stored categories and click counts are read straight from the database.
 */
package com.wellavio.SinarLife.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.wellavio.SinarLife.enums.AdjustableCategoryViewType
import com.wellavio.SinarLife.enums.CategoryMenuType
import com.wellavio.SinarLife.model.AppData
import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.model.SinarPlusCategory
import com.wellavio.SinarLife.repository.AppDataAPI
import com.wellavio.SinarLife.repository.CategoryAPI
import com.wellavio.SinarLife.repository.CategoryDB
import com.wellavio.SinarLife.repository.CountClickedDB
import com.wellavio.SinarLife.repository.SinarPlusCategoryAPI
import com.wellavio.SinarLife.room.AppDatabase
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashScreenViewModel(
    app: Application
) : AndroidViewModel(app) {

    /**
     * The !! throws a NullPointerException while the view model is being built if getDatabase
     * returns null.
     */
    private val appDatabase = AppDatabase.getDatabase(app.applicationContext)!!
    private val categoryDB = CategoryDB(appDatabase.categoryDAO(), appDatabase)
    private val countClickedDB = CountClickedDB(appDatabase.countClickedDAO())

    private val categoryAPI = CategoryAPI()
    private val appDataAPI = AppDataAPI()
    private val sinarPlusCategoryAPI = SinarPlusCategoryAPI()

    /**
     * These holders get no value until getCategory receives a non-null, non-empty list, and they
     * keep their old values if that call fails.
     */
    private var subCategoryLiveData: MutableLiveData<List<Category>> = MutableLiveData()
    private var videoCategoryLiveData: MutableLiveData<List<Category>> = MutableLiveData()
    private var localNewsCategoryLiveData: MutableLiveData<List<Category>> = MutableLiveData()
    private var khasCategoryLiveData: MutableLiveData<List<Category>> = MutableLiveData()
    private var eksklusifCategoryLiveData: MutableLiveData<List<Category>> = MutableLiveData()
    private var suaraCategoryLiveData: MutableLiveData<List<Category>> = MutableLiveData()

    /**
     * Holds the List<Long> returned by deleteAndInsertAll, set only after the section lists have
     * been published.
     */
    private var allCategoryInsertLiveData: MutableLiveData<List<Long>> = MutableLiveData()
    private var appDataLiveData: MutableLiveData<List<AppData>> = MutableLiveData()

    private var sinarPlusCategoryLiveData: MutableLiveData<List<SinarPlusCategory>> =
        MutableLiveData()

    //All Category
    //region ALL_CATEGORY
    fun getAllCategoryDBObservable(): LiveData<List<Category>> = categoryDB.getAllCategoryDB()
    /**
     * Read from Room through CountClickedDB, not from the network.
     */
    fun getAllCountClick(): LiveData<List<CountClick>> = countClickedDB.getAllCountClick()

    /**
     * Any exception during fetch, sorting or the database write is logged and swallowed. A null or
     * empty response publishes nothing and leaves the stored categories alone.
     */
    fun getCategory() = viewModelScope.launch {
        try {
            categoryAPI.getCategoryList().let {
                if (it != null && it.isNotEmpty()) {

                    // Stays at 0 until the first category that is not SUB_CATEGORY reaches the
                    // classification below, then stays at 1. That first category is the only one
                    // that gets CATEGORY_LOCKED.
                    var submenuTitleJump = 0

                    val allCategoryList = mutableListOf<Category>()
                    val subCategoryList = mutableListOf<Category>()
                    val videoLiveList = mutableListOf<Category>()
                    val khasList = mutableListOf<Category>()
                    val eksklusifList = mutableListOf<Category>()
                    val suaraList = mutableListOf<Category>()
                    val localNewsList = mutableListOf<Category>()

                    // Slugs are compared ignoring case. A "_main" slug goes into allCategoryList
                    // as unselected and skips everything else through continue. A "_sub" or
                    // "local" slug is added to its section list and then still falls through to
                    // the type checks, so it ends up in several lists. For example, "Khas_Sub" of
                    // type SUB_CATEGORY lands in khasList, subCategoryList and allCategoryList.
                    for (category in it) {
                        //Video
                        if (category.slug.equals("video_main", true)) {
                            // apply changes the category object itself and returns it, so the
                            // stored list holds the same instance that was changed.
                            allCategoryList.add(category.apply {
                                this.adjustableCategoryViewType =
                                    AdjustableCategoryViewType.CATEGORY_UNSELECTED
                            })
                            continue
                        } else if (category.slug.equals("video_sub", true)) {
                            videoLiveList.add(category)
                        }

                        //Khas
                        if (category.slug.equals("khas_main", true)) {
                            allCategoryList.add(category.apply {
                                this.adjustableCategoryViewType =
                                    AdjustableCategoryViewType.CATEGORY_UNSELECTED
                            })
                            continue
                        } else if (category.slug.equals("khas_sub", true)) {
                            khasList.add(category)
                        }

                        //Eksklusif
                        if (category.slug.equals("eksklusif_main", true)) {
                            allCategoryList.add(category.apply {
                                this.adjustableCategoryViewType =
                                    AdjustableCategoryViewType.CATEGORY_UNSELECTED
                            })
                            continue
                        } else if (category.slug.equals("eksklusif_sub", true)) {
                            eksklusifList.add(category)
                        }

                        //Suara
                        if (category.slug.equals("suara_main", true)) {
                            allCategoryList.add(category.apply {
                                this.adjustableCategoryViewType =
                                    AdjustableCategoryViewType.CATEGORY_UNSELECTED
                            })
                            continue
                        } else if (category.slug.equals("suara_sub", true)) {
                            suaraList.add(category)
                        }

                        //Local
                        if (category.slug.equals("local", true)) {
                            localNewsList.add(category)
                        }

                        // Sub-categories are unselected by default. The one titled "home",
                        // ignoring case, is marked CATEGORY_IGNORE. Every sub-category goes into
                        // subCategoryList whatever its title.
                        if (category.categoryMenuType == CategoryMenuType.SUB_CATEGORY) {
                            if (category.title.equals("home", true)) {
                                category.adjustableCategoryViewType =
                                    AdjustableCategoryViewType.CATEGORY_IGNORE
                            } else {
                                category.adjustableCategoryViewType =
                                    AdjustableCategoryViewType.CATEGORY_UNSELECTED
                            }
                            subCategoryList.add(category)
                        } else {
                            // Take the non-sub categories in the order [News, Home, Sport]. News
                            // is LOCKED because it comes first, even if it is titled "home". Home
                            // is IGNORE, and Sport is SELECTED.
                            if (submenuTitleJump == 0) {
                                category.adjustableCategoryViewType =
                                    AdjustableCategoryViewType.CATEGORY_LOCKED
                                submenuTitleJump++
                            } else {
                                if (category.title.equals("home", true)) {
                                    category.adjustableCategoryViewType =
                                        AdjustableCategoryViewType.CATEGORY_IGNORE
                                } else {
                                    category.adjustableCategoryViewType =
                                        AdjustableCategoryViewType.CATEGORY_SELECTED
                                }
                            }
                        }
                        // Every category that was not skipped by continue is appended in response
                        // order. The "_main" ones were appended earlier, in the same pass.
                        allCategoryList.add(category)
                    }

                    //luar forLoop
                    //Local
                    localNewsCategoryLiveData.value = localNewsList
                    // These values are set directly, which works because viewModelScope dispatches
                    // on the main thread.
                    videoCategoryLiveData.value = videoLiveList
                    khasCategoryLiveData.value = khasList
                    eksklusifCategoryLiveData.value = eksklusifList
                    suaraCategoryLiveData.value = suaraList
                    subCategoryLiveData.value = subCategoryList
                    // This runs last. If the database write throws, the section lists are already
                    // published, but this LiveData keeps its previous value.
                    allCategoryInsertLiveData.value = categoryDB.deleteAndInsertAll(allCategoryList)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * These getters expose the mutable holders as read-only LiveData.
     */
    fun getSubCategoryObservable(): LiveData<List<Category>> = subCategoryLiveData
    fun getVideoCategoryLiveDataObservable(): LiveData<List<Category>> = videoCategoryLiveData
    fun getLocalNewsCategoryLiveDataObservable(): LiveData<List<Category>> =
        localNewsCategoryLiveData

    fun getKhasObservable(): LiveData<List<Category>> = khasCategoryLiveData
    fun getEksklusifObservable(): LiveData<List<Category>> = eksklusifCategoryLiveData
    fun getSuaraObservable(): LiveData<List<Category>> = suaraCategoryLiveData
    fun getAllCategoryInsertLiveData(): LiveData<List<Long>> = allCategoryInsertLiveData

    //End Category
    //endregion

    //region SINAR_PLUS
    fun getSinarPlusObservable(): LiveData<List<SinarPlusCategory>> = sinarPlusCategoryLiveData

    /**
     * Whatever the API returns is assigned unchanged. There is no empty check here, and no
     * try/catch like the one in getCategory.
     */
    fun getSinarPlusCategory() = viewModelScope.launch {
        sinarPlusCategoryAPI.getSinarPlusCategory().let { sinarPlusList ->
            sinarPlusCategoryLiveData.value = sinarPlusList
        }
    }
    //endregion

    //App Data
    //region APP_DATA
    fun getAppData() = viewModelScope.launch {
        // As with Sinar Plus, the API result is assigned to appDataLiveData as it is, without
        // filtering or exception handling.
        appDataAPI.getAppDataList().let { appData ->
            appDataLiveData.value = appData
        }
    }

    fun getAppDataLiveDataObservable(): LiveData<List<AppData>> = appDataLiveData
    //endregion

    companion object {
        /**
         * Used as the log tag in getCategory's catch block.
         */
        private val TAG = SplashScreenViewModel::class.java.simpleName
    }
}
