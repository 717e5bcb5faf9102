/*
 * Receives a plugin event with the plugin's class loader, resources and a bundle; also supplies a
 * package name and a config bundle.
 */
package com.alralin.nounsdk.api.utils;

import android.content.res.Resources;
import android.os.Bundle;

public interface IPluginListener {
    void onPluginListener(int event, ClassLoader classLoader, Resources resources, Bundle bundle);

    String packageName();

    Bundle config();
}
