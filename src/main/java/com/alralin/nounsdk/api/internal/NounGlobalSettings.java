/*
 * Process-wide singleton of plugin switches; the fields are volatile, so values set on one thread
 * are seen by others.
 */
package com.alralin.nounsdk.api.internal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Switches the host sets before NounSDK.init: plugin mode (off by default) and the plugin versions
 * that must not run.
 */
public class NounGlobalSettings {
    private static final NounGlobalSettings INSTANCE = new NounGlobalSettings();

    private volatile boolean mPluginMode = false;
    private volatile Set<String> mPluginBlockList = Collections.emptySet();

    public static NounGlobalSettings getInstance() {
        return INSTANCE;
    }

    public boolean getPluginMode() {
        return mPluginMode;
    }

    public void setPluginMode(boolean pluginMode) {
        mPluginMode = pluginMode;
    }

    public Set<String> getNounPluginBlockList() {
        return mPluginBlockList;
    }

    public void setNounPluginBlockList(Set<String> versions) {
        // Stores a copy, so later changes to the caller's set do not reach it; null clears the
        // list.
        mPluginBlockList = versions == null ? Collections.<String>emptySet() : new HashSet<>(versions);
    }
}
