// Stand-in for the CJPay SDK's fingerprint switch callback.
package com.android.ttcjpaysdk.base.service;

public interface ICJPayFingerprintSwitchCallback {
    void onResult(boolean isSuccess, boolean isBioPaymentOn, String msg, int style);
}
