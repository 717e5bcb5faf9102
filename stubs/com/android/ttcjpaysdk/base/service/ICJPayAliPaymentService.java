// Stand-in for the CJPay SDK's Alipay service; the auth bridge uses it as the auth service too.
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

public interface ICJPayAliPaymentService extends ICJPayAlipayAuthService {
    void independentSign(Activity activity, String signParams, String appId, String merchantId, OnSignResultCallback callback);

    interface OnSignResultCallback {
        void onResult(int code, String msg);
    }
}
