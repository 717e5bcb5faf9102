// Stand-in for the Pangrowth reward SDK's login callback.
package com.bytedance.pangrowth.reward.api.login;

import com.bytedance.pangrowth.reward.PangrowthAccount;

public interface IRedLoginCallback {
    void onSuccess(PangrowthAccount account);

    void onFailed();
}
