/*
 * Shows the settings screen and keeps its controls in step with stored preferences. The theme
 * radio group and the compact switch are loaded from PreferenceHelper strings, and changes are
 * written back; a theme change is also applied app-wide through AppCompatDelegate. Tapping the
 * clear-cache label reports the current cache size, then deletes both cache directories. Another
 * tap opens TextSizeActivity, and an analytics event is sent each time the screen resumes.
 */
package com.wellavio.SinarLife.setting

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivitySettingBinding
import com.wellavio.SinarLife.enums.CompactModeType
import com.wellavio.SinarLife.helper.PreferenceHelper
import com.wellavio.SinarLife.helper.SinarAnalytic
import com.wellavio.SinarLife.ui.TextSizeActivity
import java.io.File
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

class SettingActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingBinding
    /**
     * Resolved on first access, which happens in onCreate; if SinarApp.prefs is still null at that
     * point, the !! throws and the screen fails to open.
     */
    private val prefs: PreferenceHelper by lazy {
        SinarApp.prefs!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbarSetting)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = getString(R.string.nav_drawer_tetapan)
        binding.toolbarSetting.setNavigationOnClickListener { onBackPressed() }

        // The stored theme is shown before the group's change listener is attached, so this
        // initial check neither rewrites the preference nor calls setDefaultNightMode. Any value
        // other than NIGHT_MODE or DAY_MODE, including SYSTEM_MODE, selects the system option.
        if (prefs.getString("PREF_KEY_THEME_MODE").equals("NIGHT_MODE", ignoreCase = true)) {
            binding.rbDark.isChecked = true
        } else if (prefs.getString("PREF_KEY_THEME_MODE").equals("DAY_MODE", ignoreCase = true)) {
            binding.rbLight.isChecked = true
        } else {
            binding.rbSystem.isChecked = true
        }


        // The size is read before trimCache runs, so the toast reports what was there before
        // clearing. It counts both cacheDir and externalCacheDir, and trimCache deletes both.
        binding.tvClear.setOnClickListener {
            Toast.makeText(
                this@SettingActivity,
                "Cache Cleared " + readableCacheSize(),
                Toast.LENGTH_LONG
            )
                .show()
            trimCache()
        }

        // Each selection stores the string that the block above reads back, and applies the
        // matching mode at once. Any checked id other than the light or dark button counts as the
        // system option.
        binding.rbGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == binding.rbLight.id) {
                prefs.setString("PREF_KEY_THEME_MODE", "DAY_MODE")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else if (checkedId == binding.rbDark.id) {
                prefs.setString("PREF_KEY_THEME_MODE", "NIGHT_MODE")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                prefs.setString("PREF_KEY_THEME_MODE", "SYSTEM_MODE")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
        setupCompactOption()

        binding.tvSize.setOnClickListener {
            startActivity(Intent(this@SettingActivity, TextSizeActivity::class.java))
        }
    }


    /**
     * Runs on every resume, including returns from TextSizeActivity, so the event is sent more
     * than once per screen instance.
     */
    override fun onResume() {
        super.onResume()
        val label = getString(R.string.nav_drawer_tetapan)
        SinarAnalytic.sendAnalytics(label, this@SettingActivity)
    }

    /**
     * Adds up both cache directories, skipping either one the platform reports as null, then
     * formats the total.
     */
    private fun readableCacheSize(): String {
        var size: Long = 0
        if (this.cacheDir != null)
            size += getDirSize(this.cacheDir!!)
        if (this.externalCacheDir != null)
            size += getDirSize(this.externalCacheDir!!)
        return readableFileSize(size)
    }

    /**
     * Recursive: subdirectories add their own totals and regular files add their length, so only
     * file bytes are counted. A directory whose listing is null, for example an unreadable one,
     * adds 0.
     */
    private fun getDirSize(dir: File): Long {
        var size: Long = 0
        if (dir.listFiles() != null)
            for (file in dir.listFiles()!!) {
                if (file != null && file.isDirectory) {
                    size += getDirSize(file)
                } else if (file != null && file.isFile) {
                    size += file.length()
                }
            }
        return size
    }

    // Formats a byte count with 1024-based units, e.g. "1.5 MB"
    private fun readableFileSize(size: Long): String {
        // A non-positive total returns early because log10 of 0 is undefined. Otherwise the
        // 1024-based exponent picks the unit. For 1536 bytes, log10(1536)/log10(1024) ≈ 1.06
        // truncates to 1, and 1536/1024 = 1.5 gives "1.5 kB". For 500 bytes the exponent is 0,
        // giving "500 Bytes".
        if (size <= 0) return "0 Bytes"
        val units = arrayOf("Bytes", "kB", "MB", "GB", "TB")
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(
            size / 1024.0.pow(digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    /**
     * Deletes depth-first because File.delete removes only empty directories. It returns false at
     * the first child that cannot be removed, leaving the remaining children in place. A plain
     * file is deleted directly, and null returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            if (children != null) for (child in children) {
                val success = deleteDir(File(dir, child))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else return dir != null && dir.delete()
    }

    /**
     * This also removes cacheDir and externalCacheDir themselves. Exceptions are printed and
     * swallowed, so a failed clear leaves the toast already shown.
     */
    private fun trimCache() {
        try {
            val dir = this.cacheDir
            if (dir != null && dir.isDirectory) {
                deleteDir(dir)
            }
            deleteDir(this.externalCacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The switch is set before its listener is attached, so opening the screen does not rewrite
     * the preference. Only a stored LARGE_MODE leaves it off; any other value shows compact as on.
     * Turning it on stores COMPACT_MODE_2.
     */
    private fun setupCompactOption() {
        val isLargeMode = prefs.getString("COMPACT_MODE_TYPE").equals(
            CompactModeType.LARGE_MODE.name, true
        )
        if (isLargeMode) {
            binding.switchCompact.isChecked = false
        } else {
            binding.switchCompact.isChecked = true
        }

        binding.switchCompact.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                prefs.setString("COMPACT_MODE_TYPE", CompactModeType.COMPACT_MODE_2.name)
            } else {
                prefs.setString("COMPACT_MODE_TYPE", CompactModeType.LARGE_MODE.name)
            }
        }
    }
}
