/*
 * Text view whose font size follows a stored text-size level instead of layout attributes. Levels
 * 1 to 5 step up from a stored minimum in 1.6 increments, level 6 uses a stored maximum, and a
 * bold typeface multiplies the result by 1.5. Because getTextSize is overridden to return 16,
 * every fallback is 16, including the starting value in the constructor.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.wellavio.SinarLife.SinarApp

class CustomTextView : AppCompatTextView {

    /**
     * Resolved on first use, so SinarApp.prefs must already be set by then or the !! throws.
     */
    private val prefs: PreferenceHelper by lazy { SinarApp.prefs!! }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var textSizeF: Float= textSize
        // Example: level 3 with text_size_min "12" gives 12 + 2 × 1.6 = 15.2. A missing or
        // unparsable string falls back to 16. A level outside 1 to 6, such as the unset default 0,
        // keeps 16.
        when (prefs.getInt("TEXT_SIZE_VALUE_V2")) {
            in 1..5 -> {
                val defVal = getTextSize()
                val textSize = prefs.getString("text_size_min")?.toFloatOrNull()
                textSizeF = if (textSize != null) {
                    textSize + ((prefs.getInt("TEXT_SIZE_VALUE_V2") - 1) * 1.6f)
                } else {
                    defVal
                }
            }
            6 -> {
                val defVal = getTextSize()
                val textSize = prefs.getString("text_size_max")?.toFloatOrNull()
                textSizeF = if (textSize != null) {
                    textSize
                } else {
                    defVal
                }
            }
        }
        super.setTextSize(if (typeface.isBold) (textSizeF * 1.5f) else (textSizeF * 1f))
    }

    /**
     * Recomputes the size from the stored level on each call, so the preference setting wins over
     * sizes set in code. Levels outside 1 to 6 map to 16.
     */
    override fun setTextSize(size: Float) {
        super.setTextSize(when (prefs.getInt("TEXT_SIZE_VALUE_V2")) {
            in 1..5 -> {
                val defVal = getTextSize()
                val textSize = prefs.getString("text_size_min")?.toFloatOrNull()
                if (textSize != null) {
                    textSize + ((prefs.getInt("TEXT_SIZE_VALUE_V2") - 1) * 1.6f)
                } else {
                    defVal
                }
            }
            6 -> {
                val defVal = getTextSize()
                val textSize = prefs.getString("text_size_max")?.toFloatOrNull()
                textSize ?: defVal

            }
            else -> 16f
        } * (if (typeface.isBold) 1.5f else 1f))

    }

    /**
     * Uses the same mapping as setTextSize, but for a level passed in directly instead of read
     * from preferences. For example, 2.5 gives the minimum + 2.4, and any value outside 0 to 6
     * gives 16.
     */
    fun setTextSettingSize(size: Float) {
        super.setTextSize(when {
            size > 0f && size < 6f -> {
                val defVal = getTextSize()
                val textSize = prefs.getString("text_size_min")?.toFloatOrNull()
                if (textSize != null) {
                    textSize + ((size - 1) * 1.6f)
                } else {
                    defVal
                }
            }
            size == 6f -> {
                val defVal = getTextSize()
                val textSize = prefs.getString("text_size_max")?.toFloatOrNull()
                textSize ?: defVal
            }
            else -> textSize
        } * (if (typeface.isBold) 1.5f else 1f))
    }

    override fun getTextSize(): Float {
        return 16f
    }

}
