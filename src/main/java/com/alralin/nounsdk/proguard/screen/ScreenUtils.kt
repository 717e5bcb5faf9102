/*
 * Reads the screen width and converts pixels to dp with the system density, rounded to nearest;
 * 300 px at density 2.0 gives 150.
 */
package com.alralin.nounsdk.proguard.screen

import android.app.Activity
import android.content.res.Resources

object ScreenUtils {
    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun px2dp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
