// Stand-in for the CJPay cashier SDK's observer of a payment.
package com.android.ttcjpaysdk.ttcjpayapi;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

public interface TTCJPayObserver {
    void onWebViewInit(WeakReference<WebView> webRef);

    void onEvent(String name, Map<String, String> params);

    void onMonitor(String name, int code, JSONObject json);

    void onPayCallback(TTCJPayResult result);
}
