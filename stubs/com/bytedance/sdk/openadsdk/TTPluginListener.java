// Stand-in for the open ad SDK's plugin listener.
package com.bytedance.sdk.openadsdk;

import android.content.res.Resources;
import android.os.Bundle;

public interface TTPluginListener {
    void onPluginListener(int event, ClassLoader classLoader, Resources resources, Bundle bundle);

    String packageName();

    Bundle config();
}
