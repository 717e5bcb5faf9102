// Stand-in for the CJPay cashier SDK's monitor hook.
package com.android.ttcjpaysdk.ttcjpayapi;

import org.json.JSONObject;

public interface TTCJPayMonitor {
    void monitorEvent(String name, JSONObject category, JSONObject metric, JSONObject extra);
}
