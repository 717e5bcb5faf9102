// Stand-in for the CJPay SDK's face-live hook that a host may provide.
package com.android.ttcjpaysdk.ttcjpayapi;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

public interface TTCJPayDoFaceLive {
    void doFaceLive(Activity activity, Map<String, String> params, TTCJPayFaceLiveCallback callback);

    interface TTCJPayFaceLiveCallback {
        void onResult(JSONObject result);
    }
}
