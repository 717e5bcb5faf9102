// Stand-in for the APM crash monitor: keeps the config and tags it is given; reports nothing.
package com.apm.insight;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MonitorCrash {
    private static MonitorCrash sInstance;

    private final Config mConfig;
    private final Map<String, String> mTags = new HashMap<>();

    private MonitorCrash(Config config) {
        mConfig = config;
    }

    public static synchronized MonitorCrash init(Context context, Config config) {
        sInstance = new MonitorCrash(config);
        return sInstance;
    }

    public static synchronized MonitorCrash getInstance() {
        return sInstance;
    }

    public Config config() {
        return mConfig;
    }

    public MonitorCrash addTags(String key, String value) {
        mTags.put(key, value);
        return this;
    }

    public Map<String, String> getTags() {
        return mTags;
    }

    public static class Config {
        public final String appId;
        public int versionCode;
        public String versionName;
        public String[] soList;
        public String[] packageNames;
        public Map<String, String> pageViewTags;

        private Config(String appId) {
            this.appId = appId;
        }

        public static Config sdk(String appId) {
            return new Config(appId);
        }

        public Config versionCode(int code) {
            versionCode = code;
            return this;
        }

        public Config versionName(String name) {
            versionName = name;
            return this;
        }

        public Config soList(String... names) {
            soList = names;
            return this;
        }

        public Config pageViewTags(Map<String, String> tags) {
            pageViewTags = tags;
            return this;
        }

        public Config build() {
            return this;
        }

        public void setPackageName(String... names) {
            packageNames = names;
        }
    }
}
