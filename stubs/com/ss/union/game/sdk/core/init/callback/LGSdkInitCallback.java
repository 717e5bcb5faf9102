// Stand-in for the Ohayoo LG game SDK's init callback.
package com.ss.union.game.sdk.core.init.callback;

public interface LGSdkInitCallback {
    void onInitSuccess(String channelId, String channelKey, String oaid, String device);

    void onInitFailed(int code, String message);
}
