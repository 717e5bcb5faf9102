// Stand-in for the APM crash SDK's config entry: holds the debug switch.
package com.apm.insight;

public class Npth {
    private static final ConfigManager CONFIG_MANAGER = new ConfigManager();

    public static ConfigManager getConfigManager() {
        return CONFIG_MANAGER;
    }

    public static class ConfigManager {
        private boolean mDebugMode;

        public void setDebugMode(boolean debugMode) {
            mDebugMode = debugMode;
        }
    }
}
