// Stand-in for the OPPO-flavour Pangle SDK's plugin listener.
package com.bykv.vk.openvk;

import android.content.res.Resources;
import android.os.Bundle;

public interface TTPluginListener {
    void onPluginListener(int event, ClassLoader classLoader, Resources resources, Bundle bundle);

    String packageName();

    Bundle config();
}
