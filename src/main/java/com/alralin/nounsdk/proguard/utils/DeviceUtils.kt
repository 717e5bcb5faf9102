/*
 * Reads device and host-app facts from a Context: the network kind, the screen size in pixels, the
 * app label, the version name and code, and the SDK version. The package lookups fall back to ""
 * and 0 instead of throwing.
 */
package com.alralin.nounsdk.proguard.utils

import android.content.Context
import android.net.ConnectivityManager
import com.alralin.nounsdk.api.Sdk

object DeviceUtils {

    // "wifi", "mobile", or "unknown" when there is no context or no active network.
    fun getNetworkType(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo ?: return "unknown"
        // Active network types other than wifi and mobile, such as ethernet, also give "unknown".
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "unknown"
        }
    }

    /**
     * These are pixels of the current configuration, so width and height swap when the screen
     * rotates.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getVersionName(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""

    fun getVersionCode(context: Context): Int =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionCode }.getOrDefault(0)

    fun getSdkVersion(): String = Sdk.SDK_VERSION_NAME
}
