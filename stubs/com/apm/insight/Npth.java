// Stand-in for the APM crash SDK's config entry: takes the debug switch; reports nothing.
package com.apm.insight;

public class Npth {
    private static final ConfigManager CONFIG_MANAGER = new ConfigManager();

    public static ConfigManager getConfigManager() {
        return CONFIG_MANAGER;
    }

    public static class ConfigManager {
        public void setDebugMode(boolean debugMode) {
        }
    }
}
