/*
 * Picks the plugin package name and meta-data key according to whether the RecyclerView class in
 * use belongs to androidx or the support library. It reports plugin or "aar" mode from the
 * NounSdkInitHelper flag, and fetchPlugin registers a listener through the ad SDK adapter so the
 * SDK can ask for the plugin's package name and config.
 */
package com.alralin.nounsdk.api.utils;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.alralin.nounsdk.api.internal.NounSdkInitHelper;

public class NounSdkUtils {
    public static final String NOUNSDK_PLUGIN_ANDROIDX = "com.byted.nounsdkx";
    public static final String NOUNSDK_PLUGIN_SUPPORT = "com.byted.nounsdksp";
    public static final String ZEUS_META_ANDROIDX = "ZEUS_PLUGIN_NOUNSDKX";
    public static final String ZEUS_META_SP = "ZEUS_PLUGIN_NOUNSDKSP";

    public static boolean isAndroidX() {
        // Checks the runtime name of the class rather than the import, so the result follows
        // whichever RecyclerView is actually loaded.
        return RecyclerView.class.getName().contains("androidx");
    }

    public static String getPluginPackageName() {
        return isAndroidX() ? NOUNSDK_PLUGIN_ANDROIDX : NOUNSDK_PLUGIN_SUPPORT;
    }

    public static String getMetaDataName() {
        return isAndroidX() ? ZEUS_META_ANDROIDX : ZEUS_META_SP;
    }

    public static boolean isRunningPlugin() {
        // A null flag, meaning not yet set, counts as not running the plugin.
        return Boolean.TRUE.equals(NounSdkInitHelper.isRunningPlugin);
    }

    public static String getReportName() {
        // For example, running as a plugin on androidx returns "com.byted.nounsdkx"; otherwise
        // "aar".
        return Boolean.TRUE.equals(NounSdkInitHelper.isRunningPlugin) ? getPluginPackageName() : "aar";
    }

    public static void fetchPlugin() {
        NounLogger.d("NounSdkInstance", "Plugin mode has been opened, start fetching plugin");
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        if (adManager != null) {
            // register returns false unless a plugin SDK is present and its manager exists; the
            // result is not checked here.
            adManager.register(new IPluginListener() {
                @Override
                public String packageName() {
                    return NounSdkUtils.getPluginPackageName();
                }

                @Override
                public Bundle config() {
                    // The config is fetched from NounSdkInitHelper each time the SDK asks, not
                    // captured at registration.
                    return NounSdkInitHelper.getPluginConfig();
                }

                @Override
                public void onPluginListener(int i, ClassLoader classLoader, Resources resources, Bundle bundle) {

                }
            });
        }
    }
}
