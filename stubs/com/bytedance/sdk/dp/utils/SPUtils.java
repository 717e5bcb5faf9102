// Stand-in for the drama content SDK's key-value store (com.bytedance.sdk.dp.utils.SPUtils): hands on to the SDK's own ApiSp.
package com.bytedance.sdk.dp.utils;

import com.alralin.nounsdk.api.utils.ApiSp;

public final class SPUtils {
    private final ApiSp sp;

    private SPUtils(ApiSp sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(ApiSp.getInstance(name));
    }

    public String getString(String key) {
        return sp.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void put(String key, String value) {
        sp.put(key, value);
    }

    public void put(String key, long value) {
        sp.put(key, value);
    }

    public void put(String key, int value) {
        sp.put(key, value);
    }
}
