// Stand-in for the drama content SDK's UI helper: dp to pixels on this device.
package com.bytedance.sdk.dp.utils

import android.content.res.Resources

object UIUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
