/*
 * Adapts the OPPO-platform TTPluginListener callbacks onto an IPluginListener, which
 * AdManagerAdpater sets before registering this shared instance.
 */
package com.alralin.nounsdk.api.utils;

import android.content.res.Resources;
import android.os.Bundle;

import com.bykv.vk.openvk.TTPluginListener;

public class OppoPluginListener implements TTPluginListener {

    /**
     * One shared instance, so a later setPluginListener replaces the delegate for all
     * registrations.
     */
    public static OppoPluginListener INSTANCE = new OppoPluginListener();

    private IPluginListener pluginListener;

    public void setPluginListener(IPluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    public void onPluginListener(int i, ClassLoader classLoader, Resources resources, Bundle bundle) {
        // Forwards to the delegate, which must be set first or this throws NullPointerException.
        pluginListener.onPluginListener(i, classLoader, resources, bundle);
    }

    public String packageName() {
        return pluginListener.packageName();
    }

    public Bundle config() {
        return pluginListener.config();
    }
}
