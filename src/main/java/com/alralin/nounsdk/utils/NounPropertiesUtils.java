/*
 * Loads a properties resource once into a lazily created singleton and serves its keys. The file
 * name resolves relative to this class's package. A missing or unreadable file leaves the
 * properties empty, so every getString returns its default.
 */
package com.alralin.nounsdk.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads noun_sdk.properties, shipped beside this class: the local-test switch and the PPE headers
 * of test builds.
 */
public class NounPropertiesUtils {
    private static final String FILE_NAME = "noun_sdk.properties";
    /**
     * volatile lets the double-checked creation in inst hand other threads a fully loaded
     * instance.
     */
    private static volatile NounPropertiesUtils sInstance;

    private final Properties mProperties = new Properties();

    private NounPropertiesUtils() {
        try (InputStream in = NounPropertiesUtils.class.getResourceAsStream(FILE_NAME)) {
            if (in != null) {
                mProperties.load(in);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The file travels with the classes, so the context (possibly null) is not needed to find it.
     */
    public static NounPropertiesUtils inst(Context context) {
        if (sInstance == null) {
            synchronized (NounPropertiesUtils.class) {
                if (sInstance == null) {
                    sInstance = new NounPropertiesUtils();
                }
            }
        }
        return sInstance;
    }

    public boolean isLocalTest() {
        // Only "true", in any letter case and after trimming, turns local testing on; a missing
        // key or any other text gives false.
        return Boolean.parseBoolean(getString("local_test", "false").trim());
    }

    public String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
