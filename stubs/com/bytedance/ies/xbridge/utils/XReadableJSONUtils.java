// Stand-in for the XBridge SDK: converts bridge params to JSON.
package com.bytedance.ies.xbridge.utils;

import com.bytedance.ies.xbridge.XReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class XReadableJSONUtils {
    private XReadableJSONUtils() {
    }

    public static JSONObject xReadableMapToJSONObject(XReadableMap map) {
        try {
            return new JSONObject(map.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
