// Stand-in for the XBridge SDK: the read-only params of a bridge call, over the page's JSON.
package com.bytedance.ies.xbridge;

import org.json.JSONObject;

public class XReadableMap {
    private final JSONObject json;

    public XReadableMap(JSONObject json) {
        this.json = json;
    }

    public XReadableMap getMap(String name) {
        JSONObject map = json.optJSONObject(name);
        return map == null ? null : new XReadableMap(map);
    }

    public String getString(String name) {
        return json.optString(name, "");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
