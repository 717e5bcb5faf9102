// Stand-in for the reward SDK's preferences helper, over SharedPreferences.
package com.bytedance.ug.sdk.luckycat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharePrefHelper {
    private final SharedPreferences prefs;

    private SharePrefHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharePrefHelper getInstance(Context context, String name) {
        return new SharePrefHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getPref(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setPref(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
