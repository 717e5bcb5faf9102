// Stand-in for the Ohayoo LG game SDK's entry: init answers success.
package com.ss.union.game.sdk.core;

import android.content.Context;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class LGSDKCore {
    public static void init(Context context, LGSdkInitCallback callback) {
        callback.onInitSuccess("default", "", "", "");
    }
}
