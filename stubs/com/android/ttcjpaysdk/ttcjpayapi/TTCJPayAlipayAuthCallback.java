// Stand-in for the CJPay SDK's Alipay auth callback.
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Map;

public interface TTCJPayAlipayAuthCallback {
    void onAuthResult(Map<String, String> authResult);
}
