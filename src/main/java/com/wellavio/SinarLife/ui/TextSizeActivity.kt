/*
 * Lets the user pick an article text size from 1 to 6 with a slider. Each change is saved under
 * "TEXT_SIZE_VALUE_V2" and previewed on the title and description right away.
 */
package com.wellavio.SinarLife.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellavio.SinarLife.R
import com.wellavio.SinarLife.SinarApp
import com.wellavio.SinarLife.databinding.ActivityTextSizeBinding

class TextSizeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTextSizeBinding
    private val TAG = TextSizeActivity::class.java.simpleName
    /**
     * Resolved on first use in onCreate, and !! throws if SinarApp.prefs is still null at that
     * point.
     */
    private val prefs by lazy { SinarApp.prefs!!  }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTextSizeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_round_keyboard_arrow_left_24)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        //Get pref text size
        val prefSize = prefs.getInt("TEXT_SIZE_VALUE_V2")
        // Any stored value outside 1..6 falls back to 3. A stored 0 gives 3f, and a stored 5 gives
        // 5f.
        binding.sliderSize.value = if (prefSize in 1..6) prefSize.toFloat() else 3f
        // Added after the initial value is set, so loading the saved size writes nothing back.
        // Every later change is saved whether or not fromUser is true, and value.toInt() turns 4.0
        // into 4.
        binding.sliderSize.addOnChangeListener { slider, value, fromUser ->
            prefs.setInt("TEXT_SIZE_VALUE_V2", value.toInt())
            binding.tvTitle.setTextSettingSize(value)
            binding.tvDescription.setTextSettingSize(value)
        }
    }
}
