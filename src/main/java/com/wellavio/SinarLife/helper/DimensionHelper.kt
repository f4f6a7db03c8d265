/*
 * Converts dp to pixels by scaling with the screen density and rounding to the nearest whole
 * pixel.
 */
package com.wellavio.SinarLife.helper

import android.content.Context
import kotlin.math.roundToInt

object DimensionHelper {

    fun convertDpToPixel(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

}
