// Stand-in for the NativeKV key-value store: one JSON file per id under files/nativekv, written on every change.
package com.nativekv;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeKV {
    private static volatile String sRootDir;
    private static final Map<String, NativeKV> INSTANCES = new HashMap<>();

    private final File mFile;
    private final JSONObject mData;

    private NativeKV(File file) {
        mFile = file;
        JSONObject data = new JSONObject();
        try {
            if (file.exists()) {
                data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
        mData = data;
    }

    public static String getRootDir() {
        return sRootDir;
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "nativekv");
        dir.mkdirs();
        synchronized (INSTANCES) {
            if (!dir.getAbsolutePath().equals(sRootDir)) {
                INSTANCES.clear();
            }
            sRootDir = dir.getAbsolutePath();
        }
        return sRootDir;
    }

    public static NativeKV nativeKVWithID(String id) {
        synchronized (INSTANCES) {
            if (sRootDir == null) {
                throw new IllegalStateException("NativeKV not initialized");
            }
            NativeKV kv = INSTANCES.get(id);
            if (kv == null) {
                kv = new NativeKV(new File(sRootDir, id));
                INSTANCES.put(id, kv);
            }
            return kv;
        }
    }

    /**
     * Changes are written at once; there is nothing to apply or commit.
     */
    public NativeKV edit() {
        return this;
    }

    private synchronized NativeKV set(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (Exception ignored) {
        }
        save();
        return this;
    }

    private void save() {
        try {
            mFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(mFile)) {
                out.write(mData.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
    }

    public NativeKV putString(String key, String value) {
        return value == null ? remove(key) : set(key, value);
    }

    public NativeKV putInt(String key, int value) {
        return set(key, value);
    }

    public NativeKV putLong(String key, long value) {
        return set(key, value);
    }

    public NativeKV putFloat(String key, float value) {
        return set(key, (double) value);
    }

    public NativeKV putBoolean(String key, boolean value) {
        return set(key, value);
    }

    public NativeKV putStringSet(String key, Set<String> values) {
        return values == null ? remove(key) : set(key, new JSONArray(values));
    }

    public synchronized NativeKV remove(String key) {
        mData.remove(key);
        save();
        return this;
    }

    public synchronized NativeKV clear() {
        JSONArray names = mData.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            mData.remove(names.optString(i));
        }
        save();
        return this;
    }

    public synchronized String getString(String key, String defaultValue) {
        return mData.has(key) ? mData.optString(key) : defaultValue;
    }

    public synchronized int getInt(String key, int defaultValue) {
        return mData.optInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) {
        return mData.optLong(key, defaultValue);
    }

    public synchronized float getFloat(String key, float defaultValue) {
        return (float) mData.optDouble(key, defaultValue);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return mData.optBoolean(key, defaultValue);
    }

    public synchronized Set<String> getStringSet(String key, Set<String> defaultValues) {
        JSONArray array = mData.optJSONArray(key);
        if (array == null) {
            return defaultValues;
        }
        Set<String> values = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }

    public synchronized boolean contains(String key) {
        return mData.has(key);
    }
}
