/*
 * Static pass-throughs to the Zeus plugin framework for one plugin package: whether it is
 * installed, its class loader, its installed version, and its removal. Nothing is cached here, so
 * each call asks Zeus anew.
 */
package com.alralin.nounsdk.api.utils;

import com.bytedance.zeus.Zeus;

/**
 * The plugin framework's calls the init helper needs.
 */
public class ZeusUtils {
    public static boolean isPluginInstalled(String packageName) {
        return Zeus.isPluginInstalled(packageName);
    }

    public static ClassLoader getPluginClassLoader(String packageName) {
        return Zeus.getPluginClassLoader(packageName);
    }

    /**
     * -1 when no plugin of that package is installed.
     */
    public static int getPluginVersion(String packageName) {
        return Zeus.getInstalledPluginVersion(packageName);
    }

    public static void unInstallPlugin(String packageName) {
        Zeus.unInstallPlugin(packageName);
    }
}
