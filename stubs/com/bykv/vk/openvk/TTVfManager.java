// Stand-in for the OPPO-flavour Pangle SDK's manager: keeps the plugin listener; makes ad loaders.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    private TTPluginListener mPluginListener;

    public void register(TTPluginListener listener) {
        mPluginListener = listener;
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
