// Stand-in for the reward SDK's one-time wallet query callback.
package com.bytedance.ug.sdk.luckycat.api.callback;

public interface IGetRewardOneTimeCallback {
    void onSuccess(CurrentRewardData currentRewardData);

    void onFailed(int errorCode, String errMsg);
}
