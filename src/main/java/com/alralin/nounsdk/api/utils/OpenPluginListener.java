/*
 * Adapts the open-platform TTPluginListener callbacks onto an IPluginListener, which
 * AdManagerAdpater sets before registering this shared instance.
 */
package com.alralin.nounsdk.api.utils;

import android.content.res.Resources;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTPluginListener;

public class OpenPluginListener implements TTPluginListener {

    /**
     * One shared instance, so each setPluginListener replaces the delegate for every earlier
     * registration too.
     */
    public static OpenPluginListener INSTANCE = new OpenPluginListener();

    private IPluginListener pluginListener;

    public void setPluginListener(IPluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    @Override
    public void onPluginListener(int i, ClassLoader classLoader, Resources resources, Bundle bundle) {
        // Every callback forwards to the delegate, which must be set before the SDK calls back or
        // this throws NullPointerException.
        pluginListener.onPluginListener(i, classLoader, resources, bundle);
    }

    @Override
    public String packageName() {
        return pluginListener.packageName();
    }

    @Override
    public Bundle config() {
        return pluginListener.config();
    }
}
