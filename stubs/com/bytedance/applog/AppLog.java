// Stand-in for the AppLog analytics SDK: each event is written to the device log under tag "AppLog".
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

public class AppLog {
    // This device's ids, made once per process (no real device ids under test).
    private static final String DID = String.valueOf(Math.abs(new Random().nextLong() % 9_000_000_000_000L) + 1_000_000_000_000L);
    private static final String OAID = UUID.randomUUID().toString();

    public static String getDid() {
        return DID;
    }

    /**
     * The observer hears the device's OAID at once.
     */
    public static void setOaidObserver(IOaidObserver observer) {
        if (observer != null) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(OAID));
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        // The real SDK queues events and uploads them, but this stub only writes them to the
        // device log and sends nothing.
        Log.i("AppLog", event + " " + (params == null ? "{}" : params.toString()));
    }
}
