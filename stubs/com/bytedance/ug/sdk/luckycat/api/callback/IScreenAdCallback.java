// Stand-in for the luckycat full-screen ad callback.
package com.bytedance.ug.sdk.luckycat.api.callback;

public interface IScreenAdCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
