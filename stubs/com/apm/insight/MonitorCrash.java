// Stand-in for the APM crash monitor: keeps the config object it is given; reports nothing.
package com.apm.insight;

import android.content.Context;

import java.util.Map;

public class MonitorCrash {
    private final Config mConfig;

    private MonitorCrash(Config config) {
        mConfig = config;
    }

    public static MonitorCrash init(Context context, Config config) {
        return new MonitorCrash(config);
    }

    public Config config() {
        return mConfig;
    }

    public MonitorCrash addTags(String key, String value) {
        return this;
    }

    /**
     * Every Config setter drops its argument and build returns the same object, so the config
     * carries no values.
     */
    public static class Config {
        public static Config sdk(String appId) {
            return new Config();
        }

        public Config versionCode(int code) {
            return this;
        }

        public Config versionName(String name) {
            return this;
        }

        public Config soList(String... names) {
            return this;
        }

        public Config pageViewTags(Map<String, String> tags) {
            return this;
        }

        public Config build() {
            return this;
        }

        public void setPackageName(String... names) {
        }
    }
}
