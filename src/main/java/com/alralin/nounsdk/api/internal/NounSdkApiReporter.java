/*
 * Collects api-layer events in memory. Each log method builds a JSON object of its fields, and
 * keep stamps it with report_time and appends its string form to the array kept for that tag.
 * getEventParams hands out copies and clear drops a tag, so a reader can read and then clear.
 */
package com.alralin.nounsdk.api.internal;

import com.alralin.nounsdk.api.utils.NounLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the api layer's events per tag, as JSON strings, until the SDK's SdkEventReporter sends
 * them to the tracker and clears them.
 */
public class NounSdkApiReporter {
    private static final String TAG_REGISTER_START = "noun_plugin_register_start";
    private static final String TAG_REGISTER_FINISH = "noun_plugin_register_finish";
    private static final String TAG_SDK_INIT = "noun_sdk_init";
    private static final NounSdkApiReporter INSTANCE = new NounSdkApiReporter();

    /**
     * Maps each tag to a JSONArray of event strings; an array grows until clear is called for its
     * tag.
     */
    private final Map<String, JSONArray> mEvents = new HashMap<>();

    public static NounSdkApiReporter getInstance() {
        return INSTANCE;
    }

    public void logEventRegisterStart(boolean installed, String sdkVersion) {
        JSONObject params = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, which these calls
        // never pass, so the catch stays empty.
        try {
            params.put("is_installed", installed ? 1 : 0);
            // A null sdkVersion removes the key instead of storing null, so the event then lacks
            // sdk_version.
            params.put("sdk_version", sdkVersion);
        } catch (JSONException ignored) {
        }
        keep(TAG_REGISTER_START, params);
    }

    public void logEventRegisterFinish(boolean installed, String sdkVersion, int result, int errorCode,
                                       String pluginVersion, long duration) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_installed", installed ? 1 : 0);
            params.put("sdk_version", sdkVersion);
            params.put("result", result);
            params.put("error_code", errorCode);
            params.put("plugin_version", pluginVersion);
            params.put("duration", duration);
        } catch (JSONException ignored) {
        }
        keep(TAG_REGISTER_FINISH, params);
    }

    public void logEventSdkInit(String sdkVersion, int code, String msg, long duration) {
        JSONObject params = new JSONObject();
        try {
            params.put("sdk_version", sdkVersion);
            params.put("error_code", code);
            params.put("error_message", msg);
            params.put("duration", duration);
        } catch (JSONException ignored) {
        }
        keep(TAG_SDK_INIT, params);
    }

    /**
     * Synchronized together with getEventParams and clear, since HashMap and JSONArray do not
     * guard concurrent use.
     */
    private synchronized void keep(String tag, JSONObject params) {
        try {
            // The time is added here, so every tag's events carry report_time in epoch
            // milliseconds at the moment they were kept.
            params.put("report_time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        NounLogger.d("NounSdkApiReporter", tag + " " + params);
        JSONArray events = mEvents.get(tag);
        if (events == null) {
            events = new JSONArray();
            mEvents.put(tag, events);
        }
        // The string form is stored, not the object, so later changes to params cannot alter a
        // kept event.
        events.put(params.toString());
    }

    /**
     * A copy of the events kept under tag; empty when there are none.
     */
    public synchronized JSONArray getEventParams(String tag) {
        JSONArray events = mEvents.get(tag);
        // Copying element by element lets the caller iterate or change the result while new events
        // keep being added.
        JSONArray copy = new JSONArray();
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                copy.put(events.opt(i));
            }
        }
        return copy;
    }

    public synchronized void clear(String tag) {
        mEvents.remove(tag);
    }
}
