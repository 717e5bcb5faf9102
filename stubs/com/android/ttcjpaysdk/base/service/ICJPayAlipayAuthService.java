// Stand-in for the CJPay SDK's Alipay auth service.
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback;

public interface ICJPayAlipayAuthService {
    void authAlipay(Activity activity, String infoStr, boolean showLoading, TTCJPayAlipayAuthCallback callback);
}
