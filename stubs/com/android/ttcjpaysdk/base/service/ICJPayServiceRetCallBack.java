// Stand-in for the CJPay SDK's service result callback.
package com.android.ttcjpaysdk.base.service;

public interface ICJPayServiceRetCallBack {
    void onResult(String resultJson, byte[] bytes);
}
