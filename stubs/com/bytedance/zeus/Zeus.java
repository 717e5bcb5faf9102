// Stand-in for the Zeus plugin framework that ships with the ad SDK: a registry of installed plugins (package -> version, class loader).
package com.bytedance.zeus;

import java.util.HashMap;
import java.util.Map;

public final class Zeus {
    private static final Map<String, Plugin> PLUGINS = new HashMap<>();

    private static final class Plugin {
        final int version;
        final ClassLoader classLoader;

        Plugin(int version, ClassLoader classLoader) {
            this.version = version;
            this.classLoader = classLoader;
        }
    }

    /**
     * Installs a plugin as a download would; a null class loader stands for one that fails to load.
     */
    public static synchronized void installPlugin(String packageName, int version, ClassLoader classLoader) {
        PLUGINS.put(packageName, new Plugin(version, classLoader));
    }

    public static synchronized boolean isPluginInstalled(String packageName) {
        return PLUGINS.containsKey(packageName);
    }

    public static synchronized int getInstalledPluginVersion(String packageName) {
        Plugin plugin = PLUGINS.get(packageName);
        return plugin == null ? -1 : plugin.version;
    }

    public static synchronized ClassLoader getPluginClassLoader(String packageName) {
        Plugin plugin = PLUGINS.get(packageName);
        return plugin == null ? null : plugin.classLoader;
    }

    public static synchronized void unInstallPlugin(String packageName) {
        PLUGINS.remove(packageName);
    }
}
