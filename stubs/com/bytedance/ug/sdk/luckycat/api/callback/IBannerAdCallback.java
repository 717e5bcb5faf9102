// Stand-in for the luckycat banner ad callback.
package com.bytedance.ug.sdk.luckycat.api.callback;

import android.view.View;

public interface IBannerAdCallback {
    void onSuccess(View bannerView);

    void onFail(int code, String msg);

    void onDislike();
}
