// Stand-in for the Pangrowth reward SDK's host account service.
package com.bytedance.pangrowth.reward.api.login;

import android.content.Context;
import android.content.Intent;

import com.bytedance.pangrowth.reward.PangrowthLoginType;

import java.util.HashMap;
import java.util.Map;

public interface IAccountService {
    void login(Context context, Map<String, String> extra, IRedLoginCallback callback);

    boolean handleMicroGameActivityLoginResult(int requestCode, int resultCode, Intent data);

    boolean login(Context context, PangrowthLoginType type, HashMap<String, Object> params);
}
