// Stand-in for the OPPO-flavour Pangle SDK's manager: takes the plugin listener (there is no plugin to fetch); makes ad loaders.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    public void register(TTPluginListener listener) {
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
