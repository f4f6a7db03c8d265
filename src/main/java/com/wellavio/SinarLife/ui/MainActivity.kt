/*
 * Hosts the app's main screen: a bottom bar that switches among four content fragments kept alive
 * by hiding and showing them, a side drawer and a More popup that open other screens or in-app
 * browser tabs, and a toolbar menu for search, prayer times, tab rearranging and theme mode.
 * Article taps arrive over EventBus and pass through a counter in preferences that paces the
 * loading and showing of full-screen ads before the article screen opens. onCreate must set the
 * view binding before registering with EventBus, and must handle the launch intent before building
 * the home fragment, because handleIntent can change the tab position passed to it. A floating web
 * view, a one-time rating dialog, location-based push registration, topic subscription and a
 * flexible Play update check are also started from onCreate.
 */
package com.wellavio.SinarLife.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RatingBar

import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.PopupMenu
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivityMainBinding
import com.wellavio.SinarLife.eventbus.ArticleListingClicked
import com.wellavio.SinarLife.helper.AdManager
import com.wellavio.SinarLife.helper.BottomTabNavigationEvent
import com.wellavio.SinarLife.helper.CustomChromeTab
import com.wellavio.SinarLife.helper.HmsGmsUtil
import com.wellavio.SinarLife.helper.OnOneOffClickListener
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.loginprofile.LoginProfileActivity
import com.wellavio.SinarLife.model.Article
import com.wellavio.SinarLife.networking.RestService
import com.wellavio.SinarLife.prayer.PrayerTimeActivity
import com.wellavio.SinarLife.setting.NotificationSettingActivity
import com.wellavio.SinarLife.setting.SettingActivity
import com.wellavio.SinarLife.sinarplus.ui.SinarPlusFragment
import com.wellavio.SinarLife.viewmodel.MainActivityViewModel
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The bottom bar and the side drawer both call the single onNavigationItemSelected below, since
 * their listener interfaces share that signature. Clicks in the More popup go to onMenuItemClick,
 * and CurrentTabPositionListener calls land in currentTabPosition.
 */
class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener,
    NavigationView.OnNavigationItemSelectedListener, CurrentTabPositionListener,
    PopupMenu.OnMenuItemClickListener {
    companion object {
        private val TAG = MainActivity::class.java.simpleName
    }
    /**
     * Resolved from SinarApp.prefs on first use; the !! throws at that moment if that value is
     * still null.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }
    /**
     * Last article tapped in a listing. It is kept in a field so the ad callbacks, which run after
     * the ad closes, can still open it.
     */
    private var mArticle: Article? = null
    private var alertDialogAppVersion: AlertDialog? = null
    private lateinit var mSinarPlusFragment: SinarPlusFragment
    /**
     * Tab position last reported through currentTabPosition or read from an incoming intent. It is
     * only read when HomeFragment is created in onCreate.
     */
    private var mTabPositionLastSelectedFromCallBack: Int = 0
    private lateinit var homeFragment: HomeFragment
    private lateinit var videoFragment: BottomCategoryFragment
    private lateinit var suaraFragment: BottomCategoryFragment
    /**
     * Whichever of the four content fragments is currently shown. Every tab switch hides this one
     * first, so it must always point at a fragment already in the container.
     */
    private lateinit var activeFragment: Fragment
    private lateinit var toggle: ActionBarDrawerToggle
    private lateinit var binding: ActivityMainBinding
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Created in checkGoogleUpdate and shared with showGoogleUpdateDialog, which unregisters it;
     * it stays null until the update check runs.
     */
    private var updateListener: InstallStateUpdatedListener? = null
    /**
     * Request code passed to startUpdateFlowForResult in checkGoogleUpdate.
     */
    private val APP_UPDATE_REQUEST_CODE = 101

    private val mainActivityViewModel: MainActivityViewModel by viewModels()

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Closing the END drawer does nothing when the click came from the bottom bar, because the
        // drawer is already closed then.
        binding.drawerMain.closeDrawer(GravityCompat.END)
        // More and the drawer items leave the shown tab, and so its logo, as it is.
        if (item.itemId == R.id.bottom_nav_sinarplus) {
            Glide.with(this).load(R.drawable.ic_sinarplus_new_logo).into(binding.imgSlogan)
        } else if (item.itemId in listOf(R.id.navigation_home, R.id.navigation_video, R.id.navigation_suara)) {
            Glide.with(this).load(R.drawable.sinar_red_logo).into(binding.imgSlogan)
        }
        // Returning true lets the bottom bar mark the item as selected, while false leaves the
        // previous selection highlighted. That is why More returns false after opening its popup.
        return when (item.itemId) {
            R.id.navigation_more -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_more), this)
                showBottomMorePopUpMenu()
                return false
            }
            R.id.navigation_home -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_berita), this)
                // Home is added in onCreate through replace, so here it only ever needs show,
                // never add.
                supportFragmentManager.beginTransaction().hide(activeFragment)
                    .show(homeFragment).commit()
                activeFragment = homeFragment
                return true
            }
            R.id.navigation_video -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_video), this)
                // Video, Suara and the plus tab are added to the container lazily on first
                // selection and are only hidden and shown afterwards, so each keeps its view state
                // between switches.
                if (videoFragment.isAdded) {
                    supportFragmentManager.beginTransaction().hide(activeFragment)
                        .show(videoFragment).commit()
                } else {
                    supportFragmentManager.beginTransaction().hide(activeFragment)
                        .add(binding.fragmentMain.id, videoFragment).commit()
                }
                // Updating activeFragment after the commit is what lets the next switch hide the
                // right fragment.
                activeFragment = videoFragment
                return true
            }
            R.id.navigation_suara -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_suara), this)
                if (suaraFragment.isAdded) {
                    supportFragmentManager.beginTransaction().hide(activeFragment)
                        .show(suaraFragment).commit()
                } else {
                    supportFragmentManager.beginTransaction().hide(activeFragment)
                        .add(binding.fragmentMain.id, suaraFragment).commit()
                }
                activeFragment = suaraFragment
                return true
            }
            R.id.bottom_nav_sinarplus -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_sinarplus), this)
                if (mSinarPlusFragment.isAdded) {
                    supportFragmentManager.beginTransaction().hide(activeFragment)
                        .show(mSinarPlusFragment).commit()
                } else {
                    supportFragmentManager.beginTransaction().hide(activeFragment)
                        .add(binding.fragmentMain.id, mSinarPlusFragment).commit()
                }
                activeFragment = mSinarPlusFragment
                return true
            }

            R.id.action_smart_push -> {
                startActivity(Intent(this, NotificationSettingActivity::class.java))
                return true
            }
            R.id.action_penarafan_aplikasi -> {
                goToPlayStore()
                true
            }
            R.id.action_kongsi_aplikasi -> {
                try {
                    // ACTION_SEND with a plain-text body; the chooser lets the user pick any app
                    // that accepts shared text. If no activity can be started, the exception is
                    // only printed.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT, "\uD83D\uDC47 Muat turun Sinar Harian App！\uD83D\uDC47\n\n" +
                                "Android : https://bit.ly/3cp6r9n\n" +
                                "iOS : https://apple.co/2Kb5S75"
                    )

                    startActivity(Intent.createChooser(shareIntent, "Share App"))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                true
            }
            R.id.action_profil -> {
                startActivity(Intent(this, LoginProfileActivity::class.java))
                true
            }
            R.id.action_maklum_balas -> {
                // The inquiry, disclaimer and about pages are URLs stored in preferences under
                // these keys, and each opens in a custom browser tab.
                CustomChromeTab.loadCustomChromeTab(this, prefs.getString("page_inquiry"))
                true
            }
            R.id.action_penafian -> {
                CustomChromeTab.loadCustomChromeTab(this, prefs.getString("page_disclaimer"))
                true
            }
            R.id.action_tentang_sinar -> {
                CustomChromeTab.loadCustomChromeTab(this, prefs.getString("page_about"))
                true
            }
            R.id.action_pilihan_saya -> {
                startActivity(Intent(this, FavouriteActivity::class.java))
                true
            }
            R.id.action_tetapan -> {
                startActivity(Intent(this, SettingActivity::class.java))
                true
            }
            else -> {
                // Unknown ids report the event as unhandled.
                false
            }
        }
    }

    /**
     * Turns every item's icon into an inline image span inside its title, because PopupMenu does
     * not draw icons by default. When no item has an icon, the menu is left untouched.
     */
    private fun insertMenuItemIcons(context: Context, popupMenu: PopupMenu) {
        val menu: Menu = popupMenu.menu

        if (hasIcon(menu)) {
            for (i in 0 until menu.size()) {
                insertMenuItemIcon(context, menu.getItem(i))
            }
        }
    }

    /**
     * Preloads the next interstitial two article taps before it is due. With countInterstitial 5,
     * a counter of 7 loads the unit stored as android_interstitial_1 (shown at 9), and 12 loads
     * android_interstitial_2 (shown at 14). Any other counter value loads nothing.
     */
    private fun loadInterstitialAd(interstitialCount: Int, countInterstitial: Int) {
        when (interstitialCount) {
            ((countInterstitial * 2) - 3) -> {
                val adUnitId = prefs.getString("android_interstitial_1")
                AdManager.loadInterstitialAd(adUnitId, applicationContext)
            }
            ((countInterstitial * 3) - 3) -> {
                val adUnitId = prefs.getString("android_interstitial_2")
                AdManager.loadInterstitialAd(adUnitId, applicationContext)
            }
        }
    }

    private fun insertMenuItemIcon(context: Context, menuItem: MenuItem) {
        // Items without an icon get a transparent drawable, so their text stays indented in line
        // with items that have one.
        val icon: Drawable = menuItem.icon ?: ColorDrawable(Color.TRANSPARENT)


        // Bounds must be set before the drawable is wrapped in ImageSpan, which draws it at those
        // bounds; every icon gets the same square size from R.dimen.menu_item_icon_size.
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.menu_item_icon_size)
        icon.setBounds(0, 0, iconSize, iconSize)
        val imageSpan = ImageSpan(icon)

        // The leading spaces reserve room: the span replaces the character at index 1, which
        // leaves one space before the icon and five between the icon and the title.
        val spanText = SpannableStringBuilder("       " + menuItem.title)
        spanText.setSpan(imageSpan, 1, 2, 0)

        menuItem.title = spanText
        // The icon is cleared so it is not drawn a second time now that it sits inside the title.
        menuItem.icon = null
    }

    /**
     * Returns true as soon as any one item has an icon; an empty menu yields false.
     */
    private fun hasIcon(menu: Menu): Boolean {
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).icon != null) {
                return true
            }
        }
        return false
    }

    /**
     * Only stores the value, which takes effect the next time HomeFragment is built in onCreate.
     */
    override fun currentTabPosition(position: Int) {
        mTabPositionLastSelectedFromCallBack = position
    }

    /**
     * Handles the items of the More popup inflated in showBottomMorePopUpMenu. Each one opens a
     * separate screen or browser tab, so the shown tab does not change.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.navigation_prayer -> {
                startActivity(Intent(this, PrayerTimeActivity::class.java))
                true
            }
            R.id.navigation_ekslusif -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_ekslusif), this)
                // Ekslusif and Khas open the same listing activity and are told apart only by the
                // title extra.
                startActivity(Intent(this, ExtraListingActivity::class.java).putExtra(
                    "title",
                    getString(R.string.bottom_ekslusif)));
                true
            }
            R.id.navigation_khas -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_khas), this)
                startActivity(Intent(this, ExtraListingActivity::class.java).putExtra(
                    "title",
                    getString(R.string.bottom_khas)));
                true
            }
            R.id.navigation_covid -> {
                SinarAnalytic.sendAnalytics(getString(R.string.bottom_covid), this)
                CustomChromeTab.loadCustomChromeTab(this,  prefs.getString("page_covid19"))
                true
            }
            else -> false
        }
    }

    private fun showBottomMorePopUpMenu() {
        // The popup is anchored to the More item's view in the bottom bar, found by the same id as
        // the menu item.
        val popupMenu = PopupMenu(this, findViewById(R.id.navigation_more))
        val inflater: MenuInflater = popupMenu.getMenuInflater()
        inflater.inflate(R.menu.bottom_nav_more_menu, popupMenu.getMenu())
        popupMenu.setOnMenuItemClickListener(this)
        insertMenuItemIcons(this, popupMenu)

        // Showing is skipped once the activity is finishing, because its window is then being torn
        // down.
        if (!isFinishing) {
            popupMenu.show()
        }
    }

    /**
     * Delivered on the main thread for each tapped article. The stored counter
     * PREF_KEY_INTERSTITIAL_COUNT decides what happens, using a period c taken from
     * android_count_interstitial (5 when missing or not a number, and never below 3). A value of
     * 2c-3 or 3c-3 preloads an ad, 2c-1 or 3c-1 shows the loaded ad, and anything else opens the
     * article at once. With c = 5: load at 7, show at 9, load at 12, show at 14, and then the
     * counter is reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onArticleListingClicked(articleListingClicked: ArticleListingClicked) {
        HmsGmsUtil.isGmsAvailable(this)
        mArticle = articleListingClicked.article
        var countInterstitial: Int
        val interstitialCount = prefs.getInt("PREF_KEY_INTERSTITIAL_COUNT")

        countInterstitial = try {
            val adCount = prefs.getString("android_count_interstitial")
            // A null value fails the !! and a non-numeric one fails toInt; both land in the catch
            // and fall back to 5.
            adCount!!.toInt()
        }catch (e:Exception){
            5
        }
        // The floor of 3 keeps the four trigger values 2c-3 < 2c-1 < 3c-3 < 3c-1 distinct and in
        // load-show-load-show order. With c = 2, the first show (3) would collide with the second
        // load (3), and the earlier when branch, the show, would win.
        if (countInterstitial < 3){
            countInterstitial = 3
        }
        when (interstitialCount) {
                ((countInterstitial * 2) - 1) -> {
                // When AdManager holds no loaded ad, the article opens directly, so a missing ad
                // never blocks it.
                val adManagerInterstitialAd = AdManager.adManagerInterstitialAd
                if (adManagerInterstitialAd != null) {
                    adManagerInterstitialAd.show(this)
                    // The article opens from the callback only after the ad is dismissed or fails
                    // to show, so it is not launched underneath the ad.
                    adManagerInterstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()

                            val intent = Intent(this@MainActivity, MobileArticleActivity::class.java)
                            intent.putExtra("article", mArticle)
                            startActivity(intent)

                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            val intent = Intent(this@MainActivity, MobileArticleActivity::class.java)
                            intent.putExtra("article", mArticle)
                            startActivity(intent)
                        }
                    }

                }else {
                    val intent = Intent(this, MobileArticleActivity::class.java)
                    intent.putExtra("article", mArticle)
                    startActivity(intent)
                }
            }
                ((countInterstitial * 3) - 1) -> {
                // Second ad slot of the cycle, handled the same way as the first.
                val adManagerInterstitialAd = AdManager.adManagerInterstitialAd
                if (adManagerInterstitialAd != null) {
                adManagerInterstitialAd.show(this)
                adManagerInterstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()

                        val intent = Intent(this@MainActivity, MobileArticleActivity::class.java)
                        intent.putExtra("article", mArticle)
                        startActivity(intent)

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)

                        val intent = Intent(this@MainActivity, MobileArticleActivity::class.java)
                        intent.putExtra("article", mArticle)
                        startActivity(intent)
                    }
                }
            }else {
                val intent = Intent(this, MobileArticleActivity::class.java)
                intent.putExtra("article", mArticle)
                startActivity(intent)
            }

            }
                ((countInterstitial * 2) - 3), ((countInterstitial * 3) - 3) -> {
                // At load points the article opens immediately. The preloaded ad waits in
                // AdManager until the counter reaches the matching show value two taps later.
                loadInterstitialAd(interstitialCount, countInterstitial)
                val intent = Intent(this, MobileArticleActivity::class.java)
                intent.putExtra("article", mArticle)
                startActivity(intent)
            }
            else -> {
                val intent = Intent(this, MobileArticleActivity::class.java)
                intent.putExtra("article", mArticle)
                startActivity(intent)
            }
        }

        // The counter advances on every tap, whichever branch ran. It is reset once it reaches the
        // last show value 3c-1, which starts the cycle over; a stored value already past that
        // point, for example after c becomes smaller, is also reset.
        if (interstitialCount >= (3 * countInterstitial) - 1) {
            prefs.resetPreference("PREF_KEY_INTERSTITIAL_COUNT")
        } else {
            prefs.setInt("PREF_KEY_INTERSTITIAL_COUNT", interstitialCount + 1)
        }
    }

    override fun onBackPressed() {
        // Back first returns to the home tab. Setting selectedItemId runs onNavigationItemSelected
        // as a normal selection, so the fragments switch and analytics fire. Back leaves the
        // activity only from home.
        if (binding.bottomNavMain.selectedItemId != R.id.navigation_home) {
            binding.bottomNavMain.selectedItemId = (R.id.navigation_home)
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Lets other code switch the bottom tab by posting an event. The isInitialized check skips
     * events that arrive before onCreate has set binding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomNavigationMessageEvent(bottomTabNavigationEvent: BottomTabNavigationEvent) {
        if (::binding.isInitialized) {
            binding.bottomNavMain.selectedItemId = bottomTabNavigationEvent.bottomNavSelectedID
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding is assigned before EventBus registration, so any event delivered right after
        // registering can already reach the views.
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        //Register EventBus
        EventBus.getDefault().register(this)
        //  Handle intent, once: a recreated activity (a theme change) keeps its launch intent
        if (savedInstanceState == null) handleIntent(intent)

        updateVersionOnUI()

        checkNotificationOnOff()

        checkGoogleUpdate()

        setSupportActionBar(binding.toolbarMain)

        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // The toggle is kept for its drawer listener and for onOptionsItemSelected, but its
        // indicator is disabled below. The drawer is therefore opened at the END side from the
        // home menu item rather than from a navigation icon.
        toggle = ActionBarDrawerToggle(this, binding.drawerMain, binding.toolbarMain, R.string.nav_drawer_open, R.string.nav_drawer_close)
        binding.drawerMain.addDrawerListener(toggle)

        toggle.isDrawerIndicatorEnabled = false
        toggle.syncState()

        binding.navigationSideDrawer.setNavigationItemSelectedListener(this)
        // A null tint list lets the drawer and bottom-bar icons keep their own drawable colors
        // instead of the default tint.
        binding.navigationSideDrawer.setItemIconTintList(null)
        binding.bottomNavMain.setItemIconTintList(null)
        binding.bottomNavMain.setOnNavigationItemSelectedListener(this)

        Glide.with(this).load(R.drawable.sinar_feature_graphic).into(binding.imageLogoSinar)
        binding.imageLogoSinar.setOnClickListener {
            CustomChromeTab.loadCustomChromeTab(this, "https://www.sinarharian.com.my/")
        }

        Glide.with(this).load(R.drawable.appasia_logo).into(binding.imageLogoAppasia)
        binding.imageLogoAppasia.setOnClickListener {
            CustomChromeTab.loadCustomChromeTab(this, "https://www.appasia.com/")
        }

        // The floating web view is enabled only when the stored flag is exactly "on" and a
        // non-empty URL is stored. Otherwise its button, panel and page are all cleared.
        val showOrHideFloatingIcon = prefs.getString("android_showOrHideFloatingIcon")
        val floatingIconUrl = prefs.getString("floating_icon_url")
        if (showOrHideFloatingIcon.equals("on") && floatingIconUrl != null && !floatingIconUrl.isNullOrEmpty()) {
            binding.fabVideo.visibility = View.VISIBLE
            setVideoWebview()
            // The button toggles the panel. Hiding it also loads about:blank, so the page is
            // unloaded rather than left running while hidden, and showing it reloads
            // floatingIconUrl from the start each time.
            binding.fabVideo.setOnClickListener {
                if (binding.rlWebview.visibility == View.VISIBLE) {
                    binding.wvFloat.loadUrl("about:blank")
                    binding.rlWebview.visibility = View.GONE
                } else {
                    binding.rlWebview.visibility = View.VISIBLE
                    binding.wvFloat.loadUrl(floatingIconUrl)
                }
            }
        } else {
            binding.fabVideo.visibility = View.GONE
            binding.wvFloat.loadUrl("about:blank")
            binding.rlWebview.visibility = View.GONE
        }
        // The close icon unloads and hides the panel in the same way, whether or not the feature
        // is enabled.
        binding.ivClose.setOnClickListener {
            binding.wvFloat.loadUrl("about:blank")
            binding.rlWebview.visibility = View.GONE
        }

        Glide.with(this).load(R.drawable.sinar_red_logo).into(binding.imgSlogan)

        // Built after handleIntent, so an incoming mTabPositionLastSelectedFromCallBack extra is
        // passed to HomeFragment. The other three fragments are created now but added to the
        // container only when first selected.
        homeFragment = HomeFragment.newInstance(getString(R.string.bottom_berita), mTabPositionLastSelectedFromCallBack)
        videoFragment = BottomCategoryFragment.newInstance(getString(R.string.bottom_video))
        suaraFragment = BottomCategoryFragment.newInstance(getString(R.string.bottom_suara))
        mSinarPlusFragment = SinarPlusFragment.newInstance()

        // replace leaves home as the only fragment in the container, which matches the
        // activeFragment set next.
        supportFragmentManager.beginTransaction().replace(binding.fragmentMain.id, homeFragment).commit()
        activeFragment = homeFragment
        showAppRaterDialog()

        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val isEnablePushLocation = pref.getBoolean(getString(R.string.pref_key_current_location_push), false)
        // When location push is on, the location is sent on every onCreate after the permission
        // check. When it is off, the user is offered the setting only once.
        if (isEnablePushLocation) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            // Dexter requests fine location and calls back once the user has answered, or at once
            // if the permission is already held.
            Dexter.withContext(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    Log.e(TAG,"onPermissionGranted")
                    // The explicit check repeats what Dexter reported, because the lastLocation
                    // call needs a granted fine or coarse permission at the call site.
                    if (ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // lastLocation returns the cached fix, which is null when no recent fix
                        // exists. That case is only logged and nothing is sent.
                        fusedLocationClient.lastLocation
                            .addOnSuccessListener { location : Location? ->
                                if (location != null) {
                                    // Sends the FCM token together with latitude and longitude as
                                    // strings and the "android" label. A failed token task or a
                                    // failed request is dropped silently, and only a successful
                                    // non-null body is logged.
                                    FirebaseMessaging.getInstance().token
                                        .addOnCompleteListener(OnCompleteListener { task ->
                                            if (task.isSuccessful) {
                                                val token = task.result
                                                val api = RestService.create()
                                                api.updateLocationLatLong(token,
                                                    location.latitude.toString(),
                                                    location.longitude.toString(),
                                                    "android").enqueue(object : Callback<String> {
                                                    override fun onResponse(call: Call<String>, response: Response<String>) {
                                                        if (response.isSuccessful) {
                                                            val result = response.body()
                                                            if (result != null) {
                                                                Log.e(TAG,":: $result")
                                                                Log.e(TAG,"latitude : " + location.latitude)
                                                                Log.e(TAG,"longitude : " + location.longitude)
                                                            }

                                                        }
                                                    }

                                                    override fun onFailure(call: Call<String>, t: Throwable) {
                                                    }
                                                })
                                            }
                                        })
                                } else {
                                    Log.e(TAG, "location is null")
                                }
                            }
                    }
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    Log.e(TAG, "onPermissionDenied :: " + response?.requestedPermission)

                }

                override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
                    Log.e(TAG, "onPermissionRationaleShouldBeShown")
                    // Continuing the request lets the system dialog appear without a custom
                    // rationale being shown first.
                    token?.continuePermissionRequest()
                }
            }).check()
        } else {
            // The flag defaults to true and is cleared before the dialog is shown, so the
            // suggestion appears at most once, even if the dialog is dismissed, unless that
            // preference is cleared.
            if (pref.getBoolean(getString(R.string.show_alert_location_push), true)) {
                val editor: SharedPreferences.Editor = pref.edit()
                editor.putBoolean(getString(R.string.show_alert_location_push), false)
                editor.apply()
                showPermissionRationale()
            }
        }
    }


    /**
     * Fills the R.string.version format with two values hard-coded here, so the shown text changes
     * only when this call is edited.
     */
    private fun updateVersionOnUI() {
        val version = getString(R.string.version)
        val formattedVersion = String.format(version, "4.09", 143)
        binding.txtAppVersion.setText(formattedVersion)
    }

    /**
     * Called again after each invalidateOptionsMenu. The menu is cleared first so that repeated
     * inflation does not add duplicate items.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            it.clear()
        }

        // The menu resource follows the effective night mode of the current configuration, which
        // also covers SYSTEM_MODE resolving to dark.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            menuInflater.inflate(
                R.menu.home_menu_darkmode,
                menu
            )
        } else {
            menuInflater.inflate(
                R.menu.home_menu_daymode,
                menu
            )
        }

        // The radio icons follow the stored theme choice. NIGHT_MODE or DAY_MODE, compared
        // ignoring case, mark that item, and any other value, including none saved yet, marks the
        // system option.
        if (prefs.getString("PREF_KEY_THEME_MODE").equals("NIGHT_MODE", true)) {
            menu?.findItem(R.id.action_night_mode)?.setIcon(R.drawable.ic_baseline_radio_button_checked_24)
            menu?.findItem(R.id.action_day_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
            menu?.findItem(R.id.action_system_mode)?.setIcon(R.drawable.ic_baseline_radio_button_unchecked_24)
        } else if (prefs.getString("PREF_KEY_THEME_MODE").equals("DAY_MODE", true)) {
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets the first chance at the click, as ActionBarDrawerToggle expects.
        if (toggle.onOptionsItemSelected(item)) {
            return true
        }
        when (item.itemId) {
            R.id.action_home_menu -> {
                // Opening the drawer also unloads and hides the floating web view panel.
                binding.drawerMain.openDrawer(GravityCompat.END)
                binding.wvFloat.loadUrl("about:blank")
                binding.rlWebview.visibility = View.GONE
                return true
            }
            R.id.action_search -> {
                startActivity(Intent(this, SearchActivity::class.java))
                return true
            }
            R.id.action_prayer -> {
                startActivity(Intent(this, PrayerTimeActivity::class.java))
                return true
            }
            R.id.action_arrange -> {
                // Guarded by isAdded, so HomeFragment is never asked to rearrange before it is
                // attached.
                if (homeFragment.isAdded) {
                    homeFragment.openRearrange()
                }
                return true
            }

            // Each mode item stores its choice and applies it only when it differs from the stored
            // one. setDefaultNightMode then recreates activities whose effective mode changes, and
            // invalidateOptionsMenu redraws the radio marks.
            R.id.action_night_mode -> {
                if (!prefs.getString("PREF_KEY_THEME_MODE").equals("NIGHT_MODE", true)) {
                    prefs.setString("PREF_KEY_THEME_MODE", "NIGHT_MODE")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    invalidateOptionsMenu()
                }
                return true
            }
            R.id.action_day_mode -> {
                if (!prefs.getString("PREF_KEY_THEME_MODE").equals("DAY_MODE", true)) {
                    prefs.setString("PREF_KEY_THEME_MODE", "DAY_MODE")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    invalidateOptionsMenu()
                }
                return true
            }
            R.id.action_system_mode -> {
                if (!prefs.getString("PREF_KEY_THEME_MODE").equals("SYSTEM_MODE", true)) {
                    prefs.setString("PREF_KEY_THEME_MODE", "SYSTEM_MODE")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    invalidateOptionsMenu()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the floating page as AppInterface.sendMessage. It runs on a WebView background
     * thread, which is why every view change is posted to wvFloat. A message such as
     * {"action":"webview","meta":{"height":"200","width":"300"}} sizes the view in dp, so at
     * density 2.0 it becomes 400 by 600 pixels. The action "url" opens meta.url in a browser tab.
     */
    @JavascriptInterface
    fun sendMessage(message: String?) {
        message?.let {
            val layoutParams =  binding.wvFloat.layoutParams
            try {
                val obj = JSONObject(it)
                val action = obj.getString("action")
                val meta = obj.getJSONObject("meta")

                if (action.equals("webview", true)) {
                    val height = meta.getString("height").toDouble()
                    val width = meta.getString("width").toDouble()
                    binding.wvFloat.post {
                        // A height of zero or less collapses the view to 1 pixel high instead of
                        // changing its visibility, and its width is left as it was.
                        if (height > 0) {
                            val density = this.resources.displayMetrics.density
                            layoutParams.height = (height * density).toInt()
                            layoutParams.width = (width * density).toInt()
                            binding.wvFloat.layoutParams = layoutParams
                            binding.rlWebview.requestLayout()
                        } else {
                            layoutParams.height = 1
                            binding.wvFloat.layoutParams = layoutParams
                        }
                    }
                } else if (action.equals("url", true)) {
                    val url = meta.getString("url")
                    CustomChromeTab.loadCustomChromeTab(this, url)
                }
            } catch (e: JSONException) {
                binding.wvFloat.post {
                    layoutParams.height = 1
                    binding.wvFloat.layoutParams = layoutParams
                }
            } catch (nfe: NumberFormatException) {
                binding.wvFloat.post {
                    layoutParams.height = 1
                    binding.wvFloat.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Handles both the launch intent and intents delivered through onNewIntent. Each extra is
     * checked independently, so one intent can trigger several actions.
     */
    private fun handleIntent(intent: Intent) {
        if (intent.hasExtra("article")) {
            // The same intent, extras included, is retargeted to MobileArticleActivity, so the
            // article extra is passed on unchanged.
            intent.setClass(this, MobileArticleActivity::class.java)
            startActivity(intent)

        }
        if (intent.hasExtra("url-open-in-app-browser")) {
            // IntentForwardingActivity is disabled while the link in intent.data opens in a
            // browser tab, so that component cannot receive the link. A Handler on the main looper
            // enables it again 1000 ms later.
            setAppLinkingState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        CustomChromeTab.loadCustomChromeTab(this, intent.data.toString())

            Handler().postDelayed({ setAppLinkingState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED) }, (1 * 1000).toLong())
        }

        if (intent.hasExtra("mTabPositionLastSelectedFromCallBack")) {
            mTabPositionLastSelectedFromCallBack = intent.getIntExtra("mTabPositionLastSelectedFromCallBack", 0)
        }


    }

    /**
     * Changes the manifest component's enabled state by name; DONT_KILL_APP keeps the running
     * process alive while the state changes.
     */
    private fun setAppLinkingState(state: Int) {
        val component = ComponentName(packageName, packageName + ".ui.IntentForwardingActivity")
        applicationContext.packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP)

    }

    private fun setVideoWebview() {
        binding.wvFloat.isVerticalScrollBarEnabled = false
        binding.wvFloat.isHorizontalScrollBarEnabled = false
        val settings =  binding.wvFloat.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.setSupportMultipleWindows(true)
        binding.wvFloat.addJavascriptInterface(this, "AppInterface")
        binding.wvFloat.webViewClient = object : WebViewClient() {
            // Every navigation the page starts is handed to a browser tab and cancelled in the web
            // view by returning true, so the small view keeps its original page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                CustomChromeTab.loadCustomChromeTab(this@MainActivity, url)
                return true
            }
        }
    }


    override fun onStop() {
        // The floating page is unloaded whenever the activity stops, so after returning it must be
        // reopened from the button.
        binding.wvFloat.loadUrl("about:blank")
        binding.rlWebview.visibility = View.GONE
        super.onStop()
    }

    /**
     * The counter rises by one on every call, that is on every onCreate, and is not reset here.
     * The dialog therefore shows at most once, on the call that reads exactly 4.
     */
    private fun showAppRaterDialog() {
        val appRaterDialogCount = prefs.getInt("PREF_KEY_APP_RATER_DIALOG_COUNT")
        if (appRaterDialogCount == 4) {
            val ratingDialog: androidx.appcompat.app.AlertDialog
            val builder = AlertDialog.Builder(this@MainActivity)

            val view: View = View.inflate(this@MainActivity, R.layout.dialog_rating, null)
            builder.setView(view)

            val ratingBar = view.findViewById<RatingBar>(R.id.rating_bar)
            ratingBar.rating = 5.0f
            val stars = ratingBar.progressDrawable as LayerDrawable
            // Layer 2 of a RatingBar's progress drawable is the filled-star layer, so only the
            // selected stars are recolored; all five start selected.
            stars.getDrawable(2).setColorFilter(ContextCompat.getColor(this, R.color.rating_bar_stars), PorterDuff.Mode.SRC_ATOP)

            val btnCancel = view.findViewById<MaterialButton>(R.id.btn_rate_cancel)
            val btnSubmit = view.findViewById<MaterialButton>(R.id.btn_rate_submit)
            ratingDialog = builder.create()
            ratingDialog.show()

            btnCancel.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View?) {
                    ratingDialog.dismiss()
                }
            })
            btnSubmit.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View?) {
                    goToPlayStore()
                    ratingDialog.dismiss()
                }
            })
            prefs.setInt("PREF_KEY_APP_RATER_DIALOG_COUNT", appRaterDialogCount + 1)

        } else {
            prefs.setInt("PREF_KEY_APP_RATER_DIALOG_COUNT", appRaterDialogCount + 1)
        }
    }

    private fun goToPlayStore() {
        try {
            // The market: scheme opens the store app. When no activity handles it, the same
            // listing opens over https in whatever handles web links.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun showPermissionRationale() {
        // The positive button opens NotificationSettingActivity; the negative button only
        // dismisses.
        AlertDialog.Builder(this).setTitle(getString(R.string.location_notification_alert_title))
            .setMessage(getString(R.string.location_notification_alert_body))
            .setNegativeButton(R.string.batal) { dialog, which ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.hidupkan) { dialog, which ->
                dialog.dismiss()
                startActivity(Intent(this, NotificationSettingActivity::class.java))
            }.setOnDismissListener {

            }.show()
    }

    private fun checkNotificationOnOff() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // An absent key counts as on, so a fresh install is subscribed to the ALL topic. The topic
        // is subscribed or unsubscribed on every onCreate to match the stored switch.
        if (pref.contains(getString(R.string.pref_key_notification_on_off))) {
            val isTurningOn = pref.getBoolean(getString(R.string.pref_key_notification_on_off), false)
            if (isTurningOn) {
                Log.e(TAG, "notification is turn on")
                FirebaseMessaging.getInstance().subscribeToTopic("ALL")
            } else {
                Log.e(TAG, "notification is turn off")
                FirebaseMessaging.getInstance().unsubscribeFromTopic("ALL")
            }
        } else {
            Log.e(TAG, "notification is turn on")
            FirebaseMessaging.getInstance().subscribeToTopic("ALL")
        }
    }

    //  Checks Google Play for a flexible in-app update
    private fun checkGoogleUpdate() {
        try {
            // The update flow runs only when Play reports an available update that allows the
            // FLEXIBLE type. The listener is registered just before the flow starts, so it
            // receives that download's install states.
            val appUpdateManager = AppUpdateManagerFactory.create(this)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            updateListener = InstallStateUpdatedListener { installState ->
                try {
                    // Only the DOWNLOADED state acts; any other state is ignored.
                    if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                        showGoogleUpdateDialog(appUpdateManager)
                    }
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }

            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))) {
                    updateListener?.let { appUpdateManager.registerListener(it) }
                    // Starts the flexible update prompt with this activity. The download then
                    // continues in the background while the app stays usable.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, APP_UPDATE_REQUEST_CODE)
                }
            }
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    //  Shows a snackbar once the update has been downloaded
    private fun showGoogleUpdateDialog(appUpdateManager: AppUpdateManager) {
        // Unregistering first stops later install-state events from showing another snackbar for
        // the same download.
        updateListener?.let { appUpdateManager.unregisterListener(it) }
        // LENGTH_INDEFINITE keeps the snackbar on screen until the user acts on it or it is
        // replaced.
        val snackbar = Snackbar.make(binding.coordinatorMain, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction("RESTART") {
            //  Installs the downloaded update and restarts the app
            appUpdateManager.completeUpdate()
        }
        snackbar.setActionTextColor(resources.getColor(R.color.white))
        snackbar.show()
    }

    override fun onResume() {
        super.onResume()
        try{
            // The menu is rebuilt on every resume so its theme marks match the stored mode; any
            // exception from the rebuild is ignored.
            invalidateOptionsMenu()
        }catch (ignored:Exception){

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Calling super and then clearing the bundle drops everything super saved, such as
        // fragment state. A recreated activity therefore gets fresh fragments from onCreate
        // instead of restored ones.
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    override fun onDestroy() {

        // Matches the register call in onCreate, so EventBus no longer holds or calls this
        // destroyed instance.
        EventBus.getDefault().unregister(this)
        if (alertDialogAppVersion != null) {
            alertDialogAppVersion!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        // Reached when an intent is delivered to this existing instance. It runs handleIntent on
        // that intent without the savedInstanceState check used in onCreate.
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Exposes the root coordinator of the layout. Reading it before onCreate sets binding throws,
     * because binding is lateinit.
     */
    val coordinatorLayout: CoordinatorLayout get() = binding.coordinatorMain

}
