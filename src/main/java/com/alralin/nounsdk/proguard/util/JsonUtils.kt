/*
 * put drops what JSONObject rejects instead of throwing. toStringMap reads every top-level value
 * with optString, so nested objects and arrays come out as their JSON text.
 */
package com.alralin.nounsdk.proguard.util

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    /**
     * A key or value JSONObject refuses is left out.
     */
    fun put(json: JSONObject, key: String, value: Any?) {
        try {
            json.put(key, value)
        } catch (ignored: JSONException) {
        }
    }

    /**
     * Each top-level value as a string; null gives an empty map.
     */
    fun toStringMap(json: JSONObject?): Map<String, String> =
        json?.keys()?.asSequence()?.associateWith { json.optString(it) } ?: emptyMap()
}
