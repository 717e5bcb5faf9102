/*
 * Reads a value from the application's manifest meta-data, loading the ApplicationInfo once and
 * reusing it on later calls.
 */
package com.alralin.nounsdk.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * meta data utils
 */
public class MetaDataUtils {

    /**
     * Shared for the whole process; the package of the first caller's context is the one cached.
     */
    private static ApplicationInfo applicationInfoCache = null;

    @SuppressWarnings("deprecation")
    public static String getMetaDataInApp(Context context, String metaDataKey) {
        if (applicationInfoCache == null) {
            PackageManager packageManager = context.getPackageManager();
            String pkgName = context.getPackageName();
            try {
                applicationInfoCache = packageManager.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                // On lookup failure the cache stays null, so the next call retries the lookup.
                e.printStackTrace();
            }
        }
        if (applicationInfoCache != null && applicationInfoCache.metaData != null
                && applicationInfoCache.metaData.get(metaDataKey) != null) {
            // Any value type is turned into text, so an integer meta-data entry 5 comes back as
            // "5"; a missing key or no meta-data gives null.
            return applicationInfoCache.metaData.get(metaDataKey).toString();
        }
        return null;
    }
}
