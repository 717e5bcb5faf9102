/*
 * Host-supplied settings for the payment code, of the type EMInfo.config holds: environment,
 * injected network, device and app ids, risk info, an event sink and order URLs.
 */
package com.alralin.empay;

import android.util.Pair;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the host hands the payment SDK: host, network, ids and the order paths.
 */
public interface EMPayConfig {

    String onHost();

    Pair<Integer, String> onPpeOrBoe();

    IEMNetWork onNetWorkInject();

    String getDid();

    String getIId();

    String getAppId();

    Map<String, String> getRiskInfo();

    void onEventSender(String eventName, JSONObject params);

    String getUrl4CreateOrder();

    String getUrl4QueryOrder();
}
