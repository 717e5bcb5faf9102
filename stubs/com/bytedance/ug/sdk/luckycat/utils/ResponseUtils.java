// Stand-in for the reward SDK's reply helper: reads the error code and message of a reward API reply.
package com.bytedance.ug.sdk.luckycat.utils;

import org.json.JSONObject;

public final class ResponseUtils {
    private ResponseUtils() {
    }

    public static int getIntErrorCode(JSONObject reply) {
        return reply.optInt("code", -1);
    }

    public static String getMessage(JSONObject reply) {
        return reply.optString("message");
    }
}
