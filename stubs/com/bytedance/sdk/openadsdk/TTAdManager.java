// Stand-in for the open ad SDK's manager: a registered plugin listener hears the plugin fetch (1 loading, then 1000 with the installed plugin's class loader, or 1001 with a code).
package com.bytedance.sdk.openadsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.zeus.Zeus;

/**
 * Offers no createAdNative here, unlike the SDK's TTAdManager, which hands out the TTAdNative used
 * to load ads.
 */
public class TTAdManager {
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public void register(final TTPluginListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                String packageName = listener.packageName();
                listener.onPluginListener(1, null, null, null);
                ClassLoader classLoader = Zeus.getPluginClassLoader(packageName);
                if (classLoader != null) {
                    listener.onPluginListener(1000, classLoader, null, null);
                } else {
                    Bundle bundle = new Bundle();
                    // 1: nothing to fetch for this package, 2: installed but it does not load
                    bundle.putInt("code", Zeus.isPluginInstalled(packageName) ? 2 : 1);
                    listener.onPluginListener(1001, null, null, bundle);
                }
            }
        });
    }
}
