/*
 * Converts dp to px with the system display density. At density 2.75, 3 dp gives 8.25 as a float
 * and 8 as whole pixels.
 */
package com.alralin.nounsdk.proguard.util

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * dp to px with the display density of the device.
 */
object DensityUtils {
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}

/**
 * Whole-pixel form of DensityUtils.dp2px, for sizes.
 */
object DimenUtil {
    fun dp2px(dp: Int): Int = DensityUtils.dp2px(dp.toFloat()).roundToInt()
}
