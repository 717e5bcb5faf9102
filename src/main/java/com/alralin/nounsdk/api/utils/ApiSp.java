/*
 * Wraps NativeKV key-value stores, keeping one ApiSp per store id in a process-wide map so
 * repeated lookups share the same underlying NativeKV handle. getInstance first makes sure
 * NativeKV is initialized from the ApiContext context, then returns the cached wrapper or creates
 * one. Each put, remove or clear calls edit() on the store, and each getter reads straight from it
 * with a fallback default.
 */
package com.alralin.nounsdk.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nativekv.NativeKV;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *     desc  : nativekv key-value 存储的封装类
 * </pre>
 */
public class ApiSp {

    /**
     * One wrapper per store id; the concurrent map lets getInstance read without taking the lock.
     */
    private static final Map<String, ApiSp> SP_UTILS_MAP = new ConcurrentHashMap<>();

    private final NativeKV mNativeKV;

    private ApiSp(final String id) {
        // Repeats the initialization check so a store can be opened even when the constructor is
        // reached without going through getInstance first.
        checkInitializeNativeKV();
        mNativeKV = NativeKV.nativeKVWithID(id);
    }

    private static ApiSp mSp;

    /**
     * Return the single {@link ApiSp} instance
     *
     * @param id The id of preferences.
     * @return the single {@link ApiSp} instance
     */
    public static ApiSp getInstance(final String id) {
        checkInitializeNativeKV();
        String spId = id;
        // A null or empty id falls back to the shared default store, so getInstance(null) and
        // getInstance("") return the same instance.
        if (TextUtils.isEmpty(spId)) {
            spId = "noun_api_sp";
        }
        ApiSp spUtils = SP_UTILS_MAP.get(spId);
        if (spUtils == null) {
            synchronized (ApiSp.class) {
                // Second lookup inside the lock keeps two threads that both missed the first get
                // from creating two wrappers for the same id.
                spUtils = SP_UTILS_MAP.get(spId);
                if (spUtils == null) {
                    spUtils = new ApiSp(spId);
                    SP_UTILS_MAP.put(spId, spUtils);
                }
            }
        }
        return spUtils;
    }

    /**
     * Initializes NativeKV at most once, detected by a null root dir; if ApiContext has no context
     * yet it does nothing, and the next call tries again.
     */
    public static void checkInitializeNativeKV() {
        if (NativeKV.getRootDir() == null) {
            // use NativeKV's default initialize path
            Context context = ApiContext.INSTANCE.getContext();
            if (context != null) {
                NativeKV.initialize(context);
            }
        }
    }

    public void put(String key, String value) {
        mNativeKV.edit().putString(key, value);
    }

    public String getString(String key) {
        // Defaults used by the one-argument getters are "", -1, -1L, -1f, false and an empty set,
        // so a stored -1 or false looks the same as a missing key; use contains to tell them
        // apart.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mNativeKV.getString(key, defaultValue);
    }

    public void put(String key, int value) {
        mNativeKV.edit().putInt(key, value);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return mNativeKV.getInt(key, defaultValue);
    }

    public void put(String key, long value) {
        mNativeKV.edit().putLong(key, value);
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return mNativeKV.getLong(key, defaultValue);
    }

    public void put(String key, float value) {
        mNativeKV.edit().putFloat(key, value);
    }

    public float getFloat(String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(String key, float defaultValue) {
        return mNativeKV.getFloat(key, defaultValue);
    }

    public void put(String key, boolean value) {
        mNativeKV.edit().putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mNativeKV.getBoolean(key, defaultValue);
    }

    public void put(String key, Set<String> values) {
        mNativeKV.edit().putStringSet(key, values);
    }

    public Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return mNativeKV.getStringSet(key, defaultValues);
    }

    public boolean contains(String key) {
        return mNativeKV.contains(key);
    }

    public void remove(String key) {
        mNativeKV.edit().remove(key);
    }

    public void clear() {
        mNativeKV.edit().clear();
    }

}
