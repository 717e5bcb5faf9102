// Stand-in for the CJPay SDK's carrier auth-token callback.
package com.android.ttcjpaysdk.ttcjpayapi;

public interface OnTTCJPayAuthTokenResult {
    void onResult(String token, String fromTelecomCarrierType, String extra1, String extra2);
}
