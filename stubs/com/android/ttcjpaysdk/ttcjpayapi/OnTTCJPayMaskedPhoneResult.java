// Stand-in for the CJPay SDK's masked-phone callback.
package com.android.ttcjpaysdk.ttcjpayapi;

public interface OnTTCJPayMaskedPhoneResult {
    void onResult(String maskedPhone, String errorCode, String errorMsg);
}
